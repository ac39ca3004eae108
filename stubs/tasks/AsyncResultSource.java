// Stand-in for Play Core's task completion source (tasks.AsyncResultSource): owns the task that
// the review service completes.
package tasks;

public class AsyncResultSource<T> {
    /**
     * A public field instead of getTask().
     */
    public final AsyncResult<T> result = new AsyncResult<>();
}
