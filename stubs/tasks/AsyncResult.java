// Stand-in for Play Core's task (tasks.AsyncResult): a result that completes once, with listeners.
package tasks;

import java.util.ArrayList;
import java.util.List;

public class AsyncResult<T> {
    public interface Listener<T> {
        void onComplete(AsyncResult<T> task);
    }

    private final List<Listener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    /**
     * Only failure completes this stub, and nothing ever sets the result.
     */
    public void setException(Exception e) {
        List<Listener<T>> toCall;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            exception = e;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Listener<T> listener : toCall) {
            listener.onComplete(this);
        }
    }

    /** Calls the listener at once when the task is already complete, otherwise on completion. */
    public AsyncResult<T> addListener(Listener<T> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    /**
     * Returns the field as is (null before completion or after failure), where Play Core's
     * getResult throws instead.
     */
    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
