// Stand-in for the transport runtime's EncodedPayload: bytes with their encoding.
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.Encoding;

/**
 * Equality is by identity here; the runtime's EncodedPayload compares encoding and bytes by
 * content.
 */
public final class EncodedPayload {
    private final Encoding encoding;
    private final byte[] bytes;

    public EncodedPayload(Encoding encoding, byte[] bytes) {
        if (encoding == null || bytes == null) {
            throw new NullPointerException("encoding and bytes are required");
        }
        this.encoding = encoding;
        this.bytes = bytes;
    }

    public Encoding getEncoding() {
        return encoding;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
