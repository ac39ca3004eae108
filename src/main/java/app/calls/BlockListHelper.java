/*
 * Stores phone entries in the SQLite table bwDB, each with a numeric type, a name and a comment,
 * and looks numbers up in it, optionally by wildcard masks. addToBlockList first calls findEntry
 * to refuse a number that is already stored. After inserting, it rewrites the matching RecentCalls
 * rows through RecentCallsHelper, so the call history shows the new classification. findEntry
 * tries an exact phone match first and falls back to entries ending in '*' only when asked to and
 * when the useMasks setting is on. Each method opens its own database handle from this helper.
 */
package app.calls;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import androidx.activity.result.BuilderHelpers;
import androidx.activity.result.StringHelpers;

import callfilter.app.R;

import kotlin.jvm.internal.Intrinsics;

import logging.AppLog;

import text.StringParts;

import java.util.ArrayList;
import java.util.List;

public final class BlockListHelper extends SQLiteOpenHelper {

    public BlockListHelper(Context context) {
        // The database name is bwDB and its version is 2; raising this number runs onUpgrade,
        // which drops the table and with it every stored entry.
        super(context, "bwDB", null, 2);
    }


    /**
     * The AUTOINCREMENT id grows with each insert, so ordering by id DESC in listByType lists the
     * newest entries first.
     */
    public void onCreate(SQLiteDatabase database) {
        if (database != null) {
            database.execSQL("CREATE TABLE bwDB(id INTEGER PRIMARY KEY AUTOINCREMENT,phone TEXT,type INTEGER,name TEXT,comment TEXT)");
        }
    }


    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Intrinsics.checkNotNull(database);
        database.execSQL(Intrinsics.stringPlus("DROP TABLE IF EXISTS ", "bwDB"));
        onCreate(database);
    }

    /**
     * Adds one entry and returns true once both the insert and the RecentCalls update have been
     * issued; returns false with a toast when the exact phone is already stored under any type.
     */
    public final boolean addToBlockList(ItemRecord itemRecord, Context context) {
        // findEntry builds its not-found result with 0, and masks are not consulted here, so only
        // an exact stored phone blocks the insert.
        if (findEntry(itemRecord.phone, context, false).status != 0) {
            Toast.makeText(context, context.getString(R.string.sErrorAddToList), Toast.LENGTH_SHORT).show();
            return false;
        }
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("phone", itemRecord.phone);
        contentValues.put("type", Integer.valueOf(itemRecord.type));
        contentValues.put("name", itemRecord.name);
        contentValues.put("comment", itemRecord.comment);
        writableDatabase.insert("bwDB", null, contentValues);
        writableDatabase.close();
        RecentCallsHelper recentCallsHelper = new RecentCallsHelper(context);
        String phone = itemRecord.phone;
        Intrinsics.checkNotNullParameter(phone, "phone");
        String company;
        // Defaults used for every type other than 1; type 1 switches these to "1" and "1091".
        String callType = "5";
        String callTypeData = "5091";
        if (itemRecord.type == 1) {
            String name = itemRecord.name;
            callType = "1";

            Intrinsics.checkNotNullParameter(name, "<set-?>");
            callTypeData = "1091";
            company = name;
        } else {
            String name = itemRecord.name;
            Intrinsics.checkNotNullParameter(name, "<set-?>");
            company = name;
        }
        ContentValues recentValues = new ContentValues();
        // An empty name leaves each row's existing company value untouched instead of blanking it.
        if (!Intrinsics.areEqual(company, "")) {
            recentValues.put("company", company);
        }
        recentValues.put("type", callType);
        recentValues.put("type_data", callTypeData);
        String whereClause = Intrinsics.stringPlus("phone", "=?");
        String[] whereArgs = {phone};
        SQLiteDatabase recentDatabase = recentCallsHelper.getWritableDatabase();
        // Rewrites every RecentCalls row with this exact phone, not only the latest one; if there
        // are none, nothing changes.
        recentDatabase.update("RecentCalls", recentValues, whereClause, whereArgs);
        recentDatabase.close();
        return true;
    }

    /**
     * Replaces phone, type and name of every entry whose phone is oldPhone. Returns true when a
     * row changed. A new number already on a list is refused with a toast, as addToBlockList does.
     * Recent-call rows are left as they are.
     */
    public final boolean update(ItemRecord record, String oldPhone, Context context) {
        Intrinsics.checkNotNullParameter(record, "record");
        Intrinsics.checkNotNullParameter(oldPhone, "oldPhone");
        // The duplicate check is skipped when the phone is unchanged, because the entry's own row
        // would otherwise count as a duplicate.
        if (!record.phone.equals(oldPhone) && findEntry(record.phone, context, false).status != 0) {
            Toast.makeText(context, context.getString(R.string.sErrorAddToList), Toast.LENGTH_SHORT).show();
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("phone", record.phone);
        values.put("type", Integer.valueOf(record.type));
        values.put("name", record.name);
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // The comment column is not written, so it keeps its old value.
        int rows = writableDatabase.update("bwDB", values, "phone=?", new String[]{oldPhone});
        writableDatabase.close();
        return rows > 0;
    }

    public final List<ItemRecord> listByType(int listType) {
        ArrayList items = new ArrayList();
        Cursor cursor;
        // listType is an int, so concatenating it into the SQL cannot change the query's shape; at
        // most the 1000 newest entries of that type are returned.
        String query = BuilderHelpers.appendAndBuild(new StringBuilder().append("SELECT  * FROM ").append("bwDB")
                .append(" WHERE type = ").append(listType).append(" ORDER BY "), "id", " DESC LIMIT 1000");
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            // A failed query yields an empty list, which callers cannot tell apart from a type
            // with no entries.
            cursor = readableDatabase.rawQuery(query, null);
        } catch (SQLiteException e) {
            return new ArrayList();
        }
        if (cursor.moveToFirst()) {
            do {
                String phone = StringHelpers.getCheckedString(cursor, "phone", "cursor.getString(cursor.getColumnIndex(\"phone\"))");
                int entryType = cursor.getInt(cursor.getColumnIndex("type"));

                // The comment column is not read; null is passed as the last constructor argument.
                items.add(new ItemRecord(phone, entryType, StringHelpers.getCheckedString(cursor, "name",
                        "cursor.getString(cursor.getColumnIndex(\"name\"))"), null));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Returns the type and name of the first row whose phone equals the argument exactly, or a
     * zero-status record with an empty name on a miss or a query error. With checkMasks set, a
     * miss is retried against mask entries, and the first mask whose prefix starts the number
     * wins. Example: with the mask 12* stored, 12345 has the prefix 12 in its first two
     * characters, so the mask's type and name are returned.
     */
    public final AnswerRecord findEntry(String phone, Context context, boolean checkMasks) {
        AnswerRecord answerRecord;
        Cursor cursor;
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(context, "context");
        String query = "SELECT * FROM bwDB WHERE phone = ? LIMIT 1";
        String[] queryArgs = {phone};
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            cursor = readableDatabase.rawQuery(query, queryArgs);
        } catch (SQLiteException e) {
            AppLog.getInstance().logException(e);
            return new AnswerRecord(0, "");
        }
        // The status is 0 both when no row matches and when the query failed, so callers treat
        // both as not found.
        if (cursor != null && cursor.moveToFirst()) {
            answerRecord = new AnswerRecord(cursor.getInt(cursor.getColumnIndex("type")),
                    StringHelpers.getCheckedString(cursor, "name", "c.getString(c.getColumnIndex(KEY_NAME))"));
        } else {
            answerRecord = new AnswerRecord(0, "");
        }
        // Masks are consulted only after an exact miss, so an exact entry always takes precedence
        // over any mask.
        if (checkMasks && answerRecord.status == 0) {
            SharedPreferences settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
            // The mask fallback also requires the useMasks flag in the Settings preferences; the
            // flag is off when it is absent.
            if (settings != null && settings.getBoolean("useMasks", false)) {
                Cursor maskCursor;
                try {
                    // Only rows whose phone ends in '*' are scanned, at most 1000, in no stated
                    // order, so when several masks match, which one wins is not fixed.
                    maskCursor = readableDatabase.rawQuery("SELECT  * FROM bwDB WHERE phone LIKE '%*' LIMIT 1000", null);
                } catch (SQLiteException e) {
                    // If the mask query fails, the exact-lookup result, a miss, is returned as it
                    // is.
                    return answerRecord;
                }
                // A mask entry matches every number that starts with the text before its '*'
                if (maskCursor.moveToFirst()) {
                    do {
                        String mask = maskCursor.getString(maskCursor.getColumnIndex("phone"));
                        Intrinsics.checkNotNullExpressionValue(mask, "cursor.getString(cursor.getColumnIndex(\"phone\"))");
                        String prefix = StringParts.prefixBefore(mask, "*", null, 2);
                        // A number shorter than the prefix cannot match, and this check keeps
                        // substring from throwing. A bare '*' mask gives an empty prefix, which
                        // every number matches.
                        if (phone.length() >= prefix.length()) {
                            String phonePrefix = phone.substring(0, prefix.length());
                            Intrinsics.checkNotNullExpressionValue(phonePrefix, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                            if (Intrinsics.areEqual(prefix, phonePrefix)) {
                                int maskType = maskCursor.getInt(maskCursor.getColumnIndex("type"));
                                String maskName = maskCursor.getString(maskCursor.getColumnIndex("name"));
                                Intrinsics.checkNotNullExpressionValue(maskName, "cursor.getString(cursor.getColumnIndex(\"name\"))");
                                // Both cursors and the database are closed here because this
                                // return bypasses the cleanup at the end of the method.
                                maskCursor.close();
                                cursor.close();
                                readableDatabase.close();
                                return new AnswerRecord(maskType, maskName);
                            }
                        }
                    } while (maskCursor.moveToNext());
                }
                maskCursor.close();
            }
        }
        cursor.close();
        readableDatabase.close();
        return answerRecord;
    }
}
