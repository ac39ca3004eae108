// Stand-in for the transport runtime's SQLiteEventStore: the open database, its clock and package
// name, and the cursor and transaction helpers the row mappers use.
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.time.Clock;

import javax.inject.Provider;

public class SQLiteEventStore {
    public static final Encoding PROTOBUF_ENCODING = Encoding.of("proto");

    /** Maps one value to another (a cursor to rows, a database to a result). */
    public interface Function<A, B> {
        B apply(A input);
    }

    public final SQLiteDatabase db;
    public final Clock wallClock;
    public final Provider<String> packageName;

    public SQLiteEventStore(SQLiteDatabase db, Clock wallClock, Provider<String> packageName) {
        this.db = db;
        this.wallClock = wallClock;
        this.packageName = packageName;
    }

    /** Applies the function to the cursor and closes the cursor afterwards. */
    public static <T> T tryWithCursor(Cursor cursor, Function<? super Cursor, T> function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Runs the function on the database inside one transaction, committed when it returns. */
    public <T> T inTransaction(Function<? super SQLiteDatabase, T> function) {
        db.beginTransaction();
        try {
            T result = function.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
