// Stand-in for the downloader library's start listener (callbacks.Listener): told when a
// download starts.
package callbacks;

public interface Listener {
    void onStarted();
}
