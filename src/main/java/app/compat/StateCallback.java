/*
 * Callback receiving the detected module list together with a completion handler.
 */
package app.compat;

import java.util.List;

import callbacks.CompletionHandler;

public interface StateCallback {
    void onResult(List detectedModules, CompletionHandler handler);
}
