/*
 * Immutable pair of an integer status and a who string; equals compares status first and then who
 * with a null-safe check, while hashCode is the status hash times 31 plus who's hash, so who must
 * be non-null before hashing.
 */
package app.calls;

import kotlin.jvm.internal.Intrinsics;

public final class AnswerRecord {
    public final String who;
    public final int status;

    public AnswerRecord(int status, String who) {
        this.status = status;
        this.who = who;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AnswerRecord)) {
            return false;
        }
        AnswerRecord otherRecord = (AnswerRecord) other;
        if (this.status != otherRecord.status) {
            return false;
        }
        if (!Intrinsics.areEqual(this.who, otherRecord.who)) {
            return false;
        }
        return true;
    }

    public String toString() {
        return "BwAnswer(status=" + this.status + ", who=" + this.who + ')';
    }

    public int hashCode() {
        return (Integer.hashCode(this.status) * 31) + this.who.hashCode();
    }
}
