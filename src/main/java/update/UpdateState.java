/*
 * A shared flag; volatile makes one thread's write visible to reads on other threads.
 */
package update;

/** Process-wide: whether a database update (automatic or manual) is running. */
public final class UpdateState {
    public static volatile boolean isUpdating;

    private UpdateState() {
    }
}
