// Stand-in for the transport runtime's payload reader (PayloadBytesReader): INSTANCE joins the "bytes" column of
// every row of a cursor (the event_payloads rows in sequence order) into one byte array.
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;

public final class PayloadBytesReader implements SQLiteEventStore.Function<Cursor, byte[]> {
    public static final PayloadBytesReader INSTANCE = new PayloadBytesReader();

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
