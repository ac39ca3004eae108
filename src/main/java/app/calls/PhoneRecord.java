/*
 * Holds one recent-call record: phone, date, company, type, type data, contact name, SIM number
 * and timestamp. The main constructor takes a bit mask that decides which optional fields start as
 * null, and the two shorter constructors pass fixed masks. phone, company, type and typeData are
 * kept non-null by the constructor and setter checks, and hashCode relies on that. equals and
 * hashCode both cover all eight fields, so two records are equal only when every field matches.
 */
package app.calls;

import androidx.activity.result.StringHelpers;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneRecord {
    public final String date;
    public String company;
    public String type;
    public String typeData;
    public String contactName;
    public String simNum;
    public String phone;
    public String timestamp;

    /**
     * phone, company, type and typeData are checked for null and fail immediately; date may be
     * null. Only bits 32 and 128 of defaultsMask have an effect. For example, RecentCallsHelper
     * passes 96 (32 | 64), which clears contactName while keeping the timestamp it reads from the
     * database.
     */
    public PhoneRecord(String phone, String date, String company, String type, String typeData, String contactName,
                       String simNum, String timestamp, int defaultsMask) {
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(company, "company");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(typeData, "typeData");
        this.phone = phone;
        this.date = date;
        this.company = company;
        this.type = type;
        this.typeData = typeData;
        // Bits 32 and 128 of the mask leave contactName and timestamp unset; simNum always starts unset
        this.contactName = (defaultsMask & 32) != 0 ? null : contactName;
        this.simNum = null;
        this.timestamp = (defaultsMask & 128) != 0 ? null : timestamp;
    }

    /**
     * contactName, simNum and timestamp stay unset (mask 32 | 64 | 128).
     */
    public PhoneRecord(String phone, String date, String company, String type, String typeData) {
        this(phone, date, company, type, typeData, null, null, null, 224);
    }

    /**
     * simNum and timestamp stay unset (mask 64 | 128).
     */
    public PhoneRecord(String phone, String date, String company, String type, String typeData, String contactName) {
        this(phone, date, company, type, typeData, contactName, null, null, 192);
    }

    /**
     * Rejects null so that company never becomes null, which hashCode depends on.
     */
    public final void setCompany(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.company = value;
    }

    /**
     * Rejects null to keep type non-null for hashCode.
     */
    public final void setType(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.type = value;
    }

    /**
     * Rejects null to keep typeData non-null for hashCode.
     */
    public final void setTypeData(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.typeData = value;
    }

    /**
     * Intrinsics.areEqual compares without failing on null, so nullable fields such as date or
     * simNum are equal when both are null.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PhoneRecord)) {
            return false;
        }
        PhoneRecord phoneRecord = (PhoneRecord) other;
        if (Intrinsics.areEqual(this.phone, phoneRecord.phone) && Intrinsics.areEqual(this.date, phoneRecord.date) && Intrinsics.areEqual(this.company, phoneRecord.company) && Intrinsics.areEqual(this.type, phoneRecord.type) && Intrinsics.areEqual(this.typeData, phoneRecord.typeData) && Intrinsics.areEqual(this.contactName, phoneRecord.contactName) && Intrinsics.areEqual(this.simNum, phoneRecord.simNum) && Intrinsics.areEqual(this.timestamp, phoneRecord.timestamp)) {
            return true;
        }
        return false;
    }

    /**
     * Combines the fields in equals order with the factor 31; nullable fields add 0 when null.
     * Since every field except date is mutable, changing a field after the record is placed in a
     * hash-based collection changes its hash.
     */
    public final int hashCode() {
        int result = this.phone.hashCode() * 31;
        result = ((this.date == null ? 0 : this.date.hashCode()) + result) * 31;
        result = (this.company.hashCode() + result) * 31;
        result = (this.type.hashCode() + result) * 31;
        result = (this.typeData.hashCode() + result) * 31;
        result = (result + (this.contactName == null ? 0 : this.contactName.hashCode())) * 31;
        result = (result + (this.simNum == null ? 0 : this.simNum.hashCode())) * 31;
        return result + (this.timestamp == null ? 0 : this.timestamp.hashCode());
    }

    /**
     * Produces text of the form PhoneClass(phone=..., date=..., ..., timestamp=...), with the
     * fields in the same order as equals.
     */
    public final String toString() {
        StringBuilder builder = StringHelpers.newBuilder("PhoneClass(phone=");
        builder.append(this.phone);
        builder.append(", date=");
        builder.append(this.date);
        builder.append(", company=");
        builder.append(this.company);
        builder.append(", type=");
        builder.append(this.type);
        builder.append(", typeData=");
        builder.append(this.typeData);
        builder.append(", contactName=");
        builder.append(this.contactName);
        builder.append(", simNum=");
        builder.append(this.simNum);
        builder.append(", timestamp=");
        builder.append(this.timestamp);
        builder.append(')');
        return builder.toString();
    }
}
