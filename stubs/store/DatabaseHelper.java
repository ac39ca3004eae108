// Stand-in for the event store's helpers (store.DatabaseHelper): its row mapper, its
// schema format and the count of dropped events per log source and reason.
package store;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper {
    public static final format.Format FORMAT = new format.Format();

    /** Maps one input (a cursor, a failure, ...) to a result. */
    public interface Mapper {
        Object apply(Object input);
    }

    private final Map<String, Long> dropped = new HashMap<>();

    public DatabaseHelper() {
    }

    /** Adds count dropped events of the given reason to the log source's total. */
    public synchronized void recordDropped(long count, LogEventDropped.Reason reason, String logSource) {
        // Kept only in memory here; the transport runtime's event store adds these counts to an
        // SQLite table.
        String key = logSource + "/" + reason.name();
        Long old = dropped.get(key);
        dropped.put(key, (old == null ? 0L : old) + count);
    }
}
