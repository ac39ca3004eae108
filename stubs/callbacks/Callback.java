// Stand-in for a library's failure callback (callbacks.Callback).
package callbacks;

public interface Callback {
    void onFailure(Exception exception);
}
