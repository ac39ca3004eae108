/*
 * Stores call history in the SQLite table RecentCalls and reads it back as PhoneRecord lists.
 * insertRecent adds one row stamped with the current time in seconds and a hide flag. Both read
 * methods return only rows whose is_hide is 0, newest id first. They map each row with mask 96, so
 * contactName and simNum stay null while the timestamp comes from the column, and a null company
 * becomes an empty string. BlockListHelper.addToBlockList also updates the company, type and
 * type_data of rows in this table.
 */
package app.calls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.activity.result.StringHelpers;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class RecentCallsHelper extends SQLiteOpenHelper {

    public RecentCallsHelper(Context context) {
        // Version 4; raising it runs onUpgrade, which drops the table and loses the whole call
        // history.
        super(context, "RecentCalls", null, 4);
    }


    public void onCreate(SQLiteDatabase database) {
        if (database != null) {
            database.execSQL("CREATE TABLE RecentCalls(id INTEGER PRIMARY KEY AUTOINCREMENT,phone TEXT,timestamp INTEGER,is_hide INTEGER,date TEXT,company TEXT,type TEXT,type_data TEXT)");
        }
    }


    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Intrinsics.checkNotNull(database);
        database.execSQL(Intrinsics.stringPlus("DROP TABLE IF EXISTS ", "RecentCalls"));
        onCreate(database);
    }

    /**
     * isHide is stored unchanged, and both readers select only is_hide = 0, so any other value
     * hides the row. The timestamp is Unix seconds: 1700000000123 ms is stored as 1700000000.
     * contactName and simNum are not stored. Always returns true.
     */
    public final boolean insertRecent(PhoneRecord phoneRecord, int isHide) {
        Intrinsics.checkNotNullParameter(phoneRecord, "phoneData");
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("phone", phoneRecord.phone);
        contentValues.put("timestamp", Long.valueOf(System.currentTimeMillis() / 1000));
        contentValues.put("is_hide", Integer.valueOf(isHide));
        contentValues.put("date", phoneRecord.date);
        contentValues.put("company", phoneRecord.company);
        contentValues.put("type", phoneRecord.type);
        contentValues.put("type_data", phoneRecord.typeData);
        writableDatabase.insert("RecentCalls", null, contentValues);
        contentValues.clear();
        writableDatabase.close();
        return true;
    }

    /**
     * Returns up to 500 visible calls of one exact phone number, newest first, or an empty list if
     * the query fails.
     */
    public final List<PhoneRecord> listByPhone(String phone) {
        Cursor cursor;
        Intrinsics.checkNotNullParameter(phone, "phone");
        ArrayList records = new ArrayList();
        String query = "SELECT  * FROM RecentCalls WHERE phone = ? AND is_hide = 0 ORDER BY id DESC LIMIT 500";
        String[] queryArgs = {phone};
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            cursor = readableDatabase.rawQuery(query, queryArgs);
        } catch (SQLiteException e) {
            return new ArrayList();
        }
        if (cursor.moveToFirst()) {
            do {
                // The id is read and discarded.
                cursor.getInt(cursor.getColumnIndex("id"));
                String phoneValue = cursor.getString(cursor.getColumnIndex("phone"));
                Intrinsics.checkNotNullExpressionValue(phoneValue, "cursor.getString(cursor.getColumnIndex(\"phone\"))");
                String date = StringHelpers.getCheckedString(cursor, "date", "cursor.getString(cursor.getColumnIndex(\"date\"))");
                String company = cursor.getString(cursor.getColumnIndex("company"));
                // A null company is replaced by an empty string because the PhoneRecord
                // constructor rejects a null company.
                if (company == null) {
                    company = "";
                }
                // The INTEGER timestamp column is read as a string, so it holds the seconds value
                // written by insertRecent in text form.
                records.add(new PhoneRecord(phoneValue, date, company, StringHelpers.getCheckedString(cursor, "type", "cursor.getString(cursor.getColumnIndex(\"type\"))"),
                        StringHelpers.getCheckedString(cursor, "type_data", "cursor.getString(cursor.\u2026ColumnIndex(\"type_data\"))"),
                        null, null,
                        StringHelpers.getCheckedString(cursor, "timestamp", "cursor.getString(cursor.\u2026ColumnIndex(\"timestamp\"))"), 96));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return records;
    }

    /**
     * Mode 1 returns the last 200 visible calls. Any other value returns one row per number, with
     * no limit.
     */
    public final List<PhoneRecord> listRecent(int mode) {
        String query;
        Cursor cursor;
        ArrayList records = new ArrayList();
        if (mode == 1) {
            query = "SELECT * FROM RecentCalls WHERE is_hide = 0 ORDER BY id DESC LIMIT 200";
        } else {
            // Only the latest call of each number
            query = "SELECT gg.* FROM RecentCalls gg INNER JOIN (SELECT phone, MAX(id) AS maxId FROM "
                    + "RecentCalls WHERE is_hide = 0 GROUP BY phone) mm ON gg.phone = mm.phone "
                    + " AND gg.id = mm.maxId ORDER BY id DESC";
        }
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            cursor = readableDatabase.rawQuery(query, null);
        } catch (SQLiteException e) {
            return new ArrayList();
        }
        if (cursor.moveToFirst()) {
            do {
                String phone = StringHelpers.getCheckedString(cursor, "phone", "cursor.getString(cursor.getColumnIndex(\"phone\"))");
                String date = StringHelpers.getCheckedString(cursor, "date", "cursor.getString(cursor.getColumnIndex(\"date\"))");
                String company = cursor.getString(cursor.getColumnIndex("company"));
                // A null company becomes an empty string, as in listByPhone, to satisfy the
                // PhoneRecord constructor check.
                records.add(new PhoneRecord(phone, date, company == null ? "" : company,
                        StringHelpers.getCheckedString(cursor, "type", "cursor.getString(cursor.getColumnIndex(\"type\"))"),
                        StringHelpers.getCheckedString(cursor, "type_data", "cursor.getString(cursor.\u2026ColumnIndex(\"type_data\"))"),
                        null, null,
                        StringHelpers.getCheckedString(cursor, "timestamp", "cursor.getString(cursor.\u2026ColumnIndex(\"timestamp\"))"), 96));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return records;
    }
}
