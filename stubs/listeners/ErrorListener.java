// Stand-in for the downloader library's error listener (listeners.ErrorListener); DEFAULT ignores
// the error.
package listeners;

public interface ErrorListener {
    ErrorListener DEFAULT = error -> { };

    void onError(Object error);
}
