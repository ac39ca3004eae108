// Stand-in for the transport runtime's payload reader (o1.b_2): r joins the "bytes" column of
// every row of a cursor (the event_payloads rows in sequence order) into one byte array.
package o1;

import android.database.Cursor;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

import java.io.ByteArrayOutputStream;

public final class b_2 implements SQLiteEventStore.Function<Cursor, byte[]> {
    public static final b_2 r = new b_2();

    @Override
    public byte[] apply(Cursor cursor) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (cursor.moveToNext()) {
            byte[] part = cursor.getBlob(0);
            if (part != null) {
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }
}
