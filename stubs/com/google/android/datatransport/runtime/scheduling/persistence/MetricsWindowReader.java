// Stand-in for the transport runtime's metrics-window reader (MetricsWindowReader): inside the store's
// transaction it returns the window from the stored start time (0 when none) to the given time,
// and stores that time as the start of the next window.
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.firebase.transport.TimeWindow;

public final class MetricsWindowReader implements SQLiteEventStore.Function<SQLiteDatabase, TimeWindow> {
    private final long endMs;

    public MetricsWindowReader(long endMs) {
        this.endMs = endMs;
    }

    @Override
    public TimeWindow apply(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS metrics_window (start_ms INTEGER NOT NULL)");
        Cursor cursor = db.rawQuery("SELECT start_ms FROM metrics_window LIMIT 1", new String[0]);
        long startMs = SQLiteEventStore.tryWithCursor(cursor, c -> c.moveToNext() ? c.getLong(0) : 0L);
        db.delete("metrics_window", null, null);
        ContentValues values = new ContentValues();
        values.put("start_ms", endMs);
        db.insert("metrics_window", null, values);
        return TimeWindow.newBuilder().setStartMs(startMs).setEndMs(endMs).build();
    }
}
