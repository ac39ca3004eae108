/*
 * Looks up a phone number in a binary file read from a buffered stream and maps the matching
 * record to a short result code. readPhoneNumber checks a two-byte "ZI" header, reads a record
 * count and a mode byte, then scans either number–code pairs or station–anchor–trailing records.
 * The reader methods share one 200-byte buffer, so each value is taken out before the next read
 * overwrites it. A short read is logged and thrown as an IOException.
 */
package app.calls;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;


import codec.Crypto;

import logging.AppLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class BinaryCallReader {
    public final BufferedInputStream stream;
    public String phoneNumber;
    /**
     * Scratch space shared by all the reader methods; every read fills it from index 0.
     */
    public final byte[] buffer = new byte[200];
    public final String fileName;

    public BinaryCallReader(String phoneNumber, BufferedInputStream stream, String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.phoneNumber = phoneNumber;
        this.stream = stream;
        this.fileName = fileName;
    }

    /**
     * Searches the stream for the phone number and returns the code stored for it, or "0" when it is not found.
     */
    public final String readPhoneNumber() {
        // Keeps at most 14 characters, so at most 11 digits remain once the first three are
        // dropped.
        if (this.phoneNumber.length() > 14) {
            String trimmedNumber = this.phoneNumber.substring(0, 14);
            Intrinsics.checkNotNullExpressionValue(trimmedNumber, "this as java.lang.String…ing(startIndex, endIndex)");
            this.phoneNumber = trimmedNumber;
        }
        // The part after the first three characters must be digits that fit a long. This parse
        // runs before the try, so a bad or too-short number throws to the caller rather than
        // returning "0".
        String numberText = this.phoneNumber.substring(3);
        Intrinsics.checkNotNullExpressionValue(numberText, "this as java.lang.String).substring(startIndex)");
        long numberToFind = Long.parseLong(numberText);
        String digits = this.phoneNumber.substring(3);
        Intrinsics.checkNotNullExpressionValue(digits, "this as java.lang.String).substring(startIndex)");
        String lastRead = "";
        long fileSize;
        // The file size only feeds the debug bundles; an empty name or a failing length call
        // leaves it at 0.
        if (!Intrinsics.areEqual(this.fileName, "")) {
            try {
                fileSize = new File(this.fileName).length();
            } catch (Exception unused) {
                fileSize = 0;
            }
        } else {
            fileSize = 0;
        }
        try {
            System.currentTimeMillis();
            // A stream that does not start with "ZI" is rejected, and the catch below returns "0".
            if (!StringsKt.startsWith(readString(this.stream, 2), "ZI", false)) {
                throw new InvalidObjectException("Invalid header!");
            }
            // The count is a 4-byte little-endian int; mask 2 makes readIntDefault give readInt a
            // fresh empty bundle.
            long recordCount = readIntDefault(this, this.stream, null, 2);
            int mode = readByte(this.stream);
            // Mode 1 holds 5-byte records, a 4-byte number followed by a code byte, scanned until
            // the number matches. The code is not masked, so a stored byte 0xFD returns "-3".
            if (mode == 1) {
                while (recordCount > 0) {
                    long recordNumber = readIntDefault(this, this.stream, null, 2);
                    int recordCode = readByte(this.stream);
                    if (recordNumber == numberToFind) {
                        return String.valueOf(recordCode);
                    }
                    recordCount--;
                }
                return "0";
            }
            // Other modes hold 6-byte records matched on the first nine digits plus an anchor
            // taken from the trailing digits; for example "12345678937" gives station 123456789.
            String stationDigits = digits;
            if (stationDigits.length() > 8) {
                String firstNine = stationDigits.substring(0, 9);
                Intrinsics.checkNotNullExpressionValue(firstNine, "this as java.lang.String…ing(startIndex, endIndex)");
                stationDigits = firstNine;
            }
            long station = Long.parseLong(stationDigits);
            int anchorToFind;
            // Under 10 digits gives anchor 0. With 10 digits the last one is used, and "0" means
            // 100. With 11 digits the last two are used: "00" gives 200, "05" gives 105 and "37"
            // gives 37.
            if (digits.length() < 10) {
                anchorToFind = 0;
            } else if (digits.length() < 11) {
                String lastDigit = StringsKt.takeLast(digits, 1);
                anchorToFind = Intrinsics.areEqual(lastDigit, "0") ? 100 : Integer.parseInt(lastDigit);
            } else {
                String lastTwo = StringsKt.takeLast(digits, 2);
                String tensDigit = StringsKt.take(lastTwo, 1);
                String unitsDigit = StringsKt.takeLast(lastTwo, 1);
                anchorToFind = Intrinsics.areEqual(lastTwo, "00") ? 200 : Intrinsics.areEqual(tensDigit, "0") ? Integer.parseInt("10" + unitsDigit) : Integer.parseInt("0" + lastTwo);
            }
            // Reads one 6-byte record per pass, so a file shorter than the count ends in an
            // end-of-file exception.
            for (long current = recordCount; current > 0; current--) {
                // A fresh bundle per record holds the count, the position, the file details and
                // the previous record's text, so readInt can log where a short read stopped.
                DebugBundle bundle = new DebugBundle(0L, 0L, 0L, null, null, 31);
                bundle.allNumbers = recordCount;
                bundle.counter = current;
                String name = this.fileName;
                Intrinsics.checkNotNullParameter(name, "<set-?>");
                bundle.fileName = name;
                bundle.fileSize = fileSize;
                Intrinsics.checkNotNullParameter(lastRead, "<set-?>");
                bundle.lastRead = lastRead;
                long recordStation = readInt(this.stream, bundle);
                int anchor = readByte(this.stream);
                byte[] bytes = Crypto.bytes;
                // Masking gives unsigned values from 0 to 255, which fits the anchor range and the
                // three-digit check below.
                int anchorValue = anchor & 255;
                int trailing = readTrailingByte(this.stream) & 255;
                lastRead = "" + recordStation + anchorValue + trailing;
                // recordStation is a signed int, so a value with the top bit set cannot equal a
                // non-negative station.
                if ((recordStation == station) & (anchorValue == anchorToFind)) {
                    String trailingText = String.valueOf(trailing);
                    int verdictChar;
                    String categoryDigit;
                    // A three-digit trailing value gives '1' plus its middle digit, so 142 yields
                    // "14". Shorter values give '2' plus their first digit, so 57 yields "25" and
                    // 7 yields "27".
                    if (trailingText.length() == 3) {
                        verdictChar = 49;
                    } else {
                        verdictChar = 50;
                    }
                    if (trailingText.length() == 3) {
                        String middleDigit = trailingText.substring(1, 2);
                        Intrinsics.checkNotNullExpressionValue(middleDigit, "this as java.lang.String…ing(startIndex, endIndex)");
                        categoryDigit = middleDigit;
                    } else {
                        String firstDigit = trailingText.substring(0, 1);
                        Intrinsics.checkNotNullExpressionValue(firstDigit, "this as java.lang.String…ing(startIndex, endIndex)");
                        categoryDigit = firstDigit;
                    }
                    return String.valueOf((char) verdictChar) + categoryDigit;
                }
            }
            return "0";
        } catch (Exception e) {
            AppLog.getInstance().error(e);
            return "0";
        }
    }

    /**
     * Returns the byte signed; callers mask it with 255 when they need a value from 0 to 255.
     */
    public final byte readTrailingByte(BufferedInputStream bufferedInputStream) throws IOException {
        Intrinsics.checkNotNullParameter(bufferedInputStream, "bufferedInputStream");
        int bytesRead = bufferedInputStream.read(this.buffer, 0, 1);
        if (bytesRead != 1) {
            byte[] data = this.buffer;
            int size = data.length;
            String content = data.toString();
            if (content == null) {
                content = "null";
            }
            AppLog.getInstance().info("Size:: " + size);
            AppLog.getInstance().info("Read: " + content);
            AppLog.getInstance().info("Unexpected end of file, phone: " + this.phoneNumber);
            throw new IOException("Unexpected end of file");
        }
        byte[] data = this.buffer;
        return data[0];
    }

    /**
     * This reads 4 bytes, not 8. The passed bundle is ignored: bit 2 of mask supplies a fresh default
     * bundle, otherwise null goes to readInt.
     */
    public static int readIntDefault(BinaryCallReader reader, BufferedInputStream bufferedInputStream, DebugBundle bundle, int mask) throws IOException {
        return reader.readInt(bufferedInputStream, (mask & 2) != 0 ? new DebugBundle(0L, 0L, 0L, null, null, 31) : null);
    }

    public final byte readByte(BufferedInputStream bufferedInputStream) throws IOException {
        Intrinsics.checkNotNullParameter(bufferedInputStream, "bufferedInputStream");
        int bytesRead = bufferedInputStream.read(this.buffer, 0, 1);
        if (bytesRead != 1) {
            byte[] data = this.buffer;
            int size = data.length;
            String content = data.toString();
            if (content == null) {
                content = "null";
            }
            AppLog.getInstance().info("Size:: " + size);
            AppLog.getInstance().info("Read: " + content);
            AppLog.getInstance().info("Unexpected end of file, phone: " + this.phoneNumber);
            throw new IOException("Unexpected end of file");
        }
        byte[] data = this.buffer;
        return data[0];
    }

    /**
     * Little-endian: buffer[0] is the low byte, so 01 02 00 00 gives 513. bundle must be non-null,
     * and its fields are logged only on a short read.
     */
    public final int readInt(BufferedInputStream bufferedInputStream, DebugBundle bundle) throws IOException {
        Intrinsics.checkNotNullParameter(bufferedInputStream, "bufferedInputStream");
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        int bytesRead = bufferedInputStream.read(this.buffer, 0, 4);
        if (bytesRead == 4) {
            byte[] bytes = Crypto.bytes;
            return (((this.buffer[3] & 255) << 24) | (this.buffer[0] & 255) | ((this.buffer[1] & 255) << 8)) | ((this.buffer[2] & 255) << 16);
        }
        AppLog.getInstance().info(Intrinsics.stringPlus("All:", bundle.allNumbers));
        AppLog.getInstance().info(Intrinsics.stringPlus("Current:", bundle.counter));
        AppLog.getInstance().info(Intrinsics.stringPlus("fileName:", bundle.fileName));
        AppLog.getInstance().info(Intrinsics.stringPlus("fileSize:", Long.valueOf(bundle.fileSize)));
        AppLog.getInstance().info(Intrinsics.stringPlus("lastRead:", bundle.lastRead));
        AppLog.getInstance().info("Unexpected end of file, phone: " + this.phoneNumber);
        throw new IOException("Unexpected end of file");
    }

    /**
     * length must not exceed the 200-byte buffer. The bytes are decoded as UTF-8, and a null
     * stream or a short read throws.
     */
    public final String readString(BufferedInputStream source, int length) throws IOException {
        if (source != null) {
            int bytesRead = source.read(this.buffer, 0, length);
            if (bytesRead == length) {
                Charset charset = StandardCharsets.UTF_8;
                Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
                return new String(this.buffer, 0, length, charset);
            }
            byte[] data = this.buffer;
            int size = data.length;
            String content = data.toString();
            if (content == null) {
                content = "null";
            }
            AppLog.getInstance().info("Size:: " + size);
            AppLog.getInstance().info("Read: " + content);
            AppLog.getInstance().info("Unexpected end of file, phone: " + this.phoneNumber);
            throw new IOException("Unexpected end of file");
        }
        throw new IOException("BufferedInputStream is null");
    }
}
