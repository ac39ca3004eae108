/*
 * Value record of a phone, an integer type, a mutable name and a comment, with equals, hashCode
 * and toString covering all four fields.
 */
package app.calls;

import kotlin.jvm.internal.Intrinsics;

public final class ItemRecord {
    public final String comment;
    public String name;
    public final String phone;
    public final int type;

    public ItemRecord(String phone, int type, String name, String comment) {
        this.phone = phone;
        this.type = type;
        this.name = name;
        this.comment = null;
    }

    /**
     * Leaves comment at its default (null), as the five-argument constructor does with mask 8.
     */
    public ItemRecord(String phone, int type, String name) {
        this(phone, type, name, null, 8);
    }

    public String toString() {
        return "BwItemClass(phone=" + this.phone + ", type=" + this.type + ", name=" + this.name + ", comment=" + this.comment + ')';
    }

    public int hashCode() {
        // phone and name must be non-null to hash, while a null comment adds 0. Because name is
        // mutable, changing it after the record is placed in a hash-based collection changes its
        // hash.
        int result = (((((this.phone.hashCode() * 31) + Integer.hashCode(this.type)) * 31) + this.name.hashCode()) * 31) + 0;
        String comment = this.comment;
        return result + (comment == null ? 0 : comment.hashCode());
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ItemRecord)) {
            return false;
        }
        ItemRecord otherItem = (ItemRecord) other;
        if (!Intrinsics.areEqual(this.phone, otherItem.phone)) {
            return false;
        }
        if (this.type != otherItem.type) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, otherItem.name)) {
            return false;
        }
        // The comment check is null-safe, so two records whose comments are both null compare
        // equal on that field.
        if (!Intrinsics.areEqual(this.comment, otherItem.comment)) {
            return false;
        }
        return true;
    }

    /**
     * phone and name are checked non-null here, unlike in the four-argument constructor; the mask
     * value does not change the result.
     */
    public ItemRecord(String phone, int type, String name, String comment, int mask) {
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(name, "name");
        this.phone = phone;
        this.type = type;
        this.name = name;
        this.comment = null;
    }
}
