// Stand-in for play-core's completion callback type (callbacks.CompletionHandler); nothing is
// called on it.
package callbacks;

public interface CompletionHandler {
}
