/*
 * Manages the SQLite database CallsCache at schema version 4, which holds one table of cached call
 * rows, and prunes old rows.
 */
package app.calls;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

public final class CallsCacheHelper extends SQLiteOpenHelper {
    public final int deleteOldCalls() {
        // Timestamps are in seconds, and 864000 seconds is ten days, so rows older than ten days
        // are deleted and the number of deleted rows is returned.
        return getWritableDatabase().delete("CallsCache", "timestamp<?", new String[]{String.valueOf((System.currentTimeMillis() / 1000) - 864000)});
    }

    public CallsCacheHelper(Context context) {
        super(context, "CallsCache", null, 4);
    }

    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            String query = "CREATE TABLE " + "CallsCache" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "phone" + " TEXT," + "timestamp" + " INTEGER," + "date" + " TEXT," + "company" + " TEXT," + "type" + " TEXT," + "type_data" + " TEXT)";
            db.execSQL(query);
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNull(db);
        // Any version change drops the table and recreates it empty, so cached rows do not survive
        // an upgrade.
        db.execSQL(Intrinsics.stringPlus("DROP TABLE IF EXISTS ", "CallsCache"));
        onCreate(db);
    }
}
