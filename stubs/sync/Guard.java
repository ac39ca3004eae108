// Stand-in for a library's synchronization guard (sync.Guard): only the callback it runs.
package sync;

public final class Guard {
    private Guard() {
    }

    public interface ResultCallback {
        Object call();
    }
}
