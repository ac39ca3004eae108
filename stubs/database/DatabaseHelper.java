// Stand-in for the transport runtime's event store (database.DatabaseHelper):
// the same store, its query callback type and useCursor (apply a mapper to a cursor, then close it).
package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

public class DatabaseHelper extends SQLiteEventStore {

    /** Runs a query on the given database and returns its result. */
    public interface EventCallback {
        Object queryEntries(Object db);
    }

    public DatabaseHelper(SQLiteDatabase db, Clock wallClock, Provider<String> packageName) {
        super(db, wallClock, packageName);
    }

    public static <T> T useCursor(Cursor cursor, SQLiteEventStore.Function<? super Cursor, T> mapper) {
        return tryWithCursor(cursor, mapper);
    }
}
