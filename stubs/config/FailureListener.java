// Stand-in for a library's failure callback (config.FailureListener).
package config;

public interface FailureListener {
    void onFailure(Exception exception);
}
