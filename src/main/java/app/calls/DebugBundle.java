/*
 * Mutable holder of read-progress details that BinaryCallReader fills for each record and that
 * readInt logs when a read comes up short. The six-argument constructor resets chosen fields
 * according to mask bits, and equals and hashCode cover all five fields.
 */
package app.calls;

import kotlin.jvm.internal.Intrinsics;

public final class DebugBundle {
    public long allNumbers;
    public long counter;
    public long fileSize;
    public String fileName;
    public String lastRead;

    public DebugBundle() {
        this(0L, 0L, 0L, null, null, 31);
    }

    public String toString() {
        return "DbDebugBundle(allNumbers=" + this.allNumbers + ", counter=" + this.counter + ", fileSize=" + this.fileSize + ", fileName=" + this.fileName + ", lastRead=" + this.lastRead + ')';
    }

    public int hashCode() {
        // fileName and lastRead must be non-null here; the constructor ensures this, but the
        // public fields can later be reassigned.
        return (((((((Long.hashCode(this.allNumbers) * 31) + Long.hashCode(this.counter)) * 31) + Long.hashCode(this.fileSize)) * 31) + this.fileName.hashCode()) * 31) + this.lastRead.hashCode();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DebugBundle)) {
            return false;
        }
        DebugBundle otherBundle = (DebugBundle) other;
        if (this.allNumbers != otherBundle.allNumbers) {
            return false;
        }
        if (this.counter != otherBundle.counter) {
            return false;
        }
        if (this.fileSize != otherBundle.fileSize) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileName, otherBundle.fileName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastRead, otherBundle.lastRead)) {
            return false;
        }
        return true;
    }

    /**
     * Mask bits 1, 2 and 4 zero allNumbers, counter and fileSize. Bits 8 and 16 set fileName and
     * lastRead to "". Without either of those bits, that field is null and the not-null check
     * throws, so every shown caller passes 31.
     */
    public DebugBundle(long allNumbers, long counter, long fileSize, String fileName, String lastRead, int mask) {
        if ((mask & 1) != 0) {
            allNumbers = 0L;
        }
        if ((mask & 2) != 0) {
            counter = 0L;
        }
        if ((mask & 4) != 0) {
            fileSize = 0L;
        }
        // Only the default empty strings are used; the passed-in strings are not taken over
        String lastReadValue = "";
        String fileNameValue;
        if ((mask & 8) != 0) {
            fileNameValue = "";
        } else {
            fileNameValue = null;
        }
        if ((mask & 16) == 0) {
            lastReadValue = null;
        }
        Intrinsics.checkNotNullParameter(fileNameValue, "fileName");
        Intrinsics.checkNotNullParameter(lastReadValue, "lastRead");
        this.allNumbers = allNumbers;
        this.counter = counter;
        this.fileSize = fileSize;
        this.fileName = fileNameValue;
        this.lastRead = lastReadValue;
    }
}
