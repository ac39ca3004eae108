/*
 * Turns one logged call into a comma-joined line. The line holds a decision label chosen from the
 * record's type code, an optional category chosen from one typeData character, and the company
 * name if set. Both list adapters call describe for every bound row.
 */
package app.recent.ui

import android.content.Context
import app.calls.PhoneRecord
import callfilter.app.R

/**
 * The verdict line of a logged call, from the type and typeData ScreeningService writes: the
 * decision, the category (third typeData character) and the company when one is known, e.g.
 * "Blocked, Spam, Some company".
 */
object CallVerdict {
    fun describe(context: Context, record: PhoneRecord): String {
        val parts = ArrayList<String>()
        // An unrecognised type code, including an empty one, shows the unknown label rather than
        // failing.
        parts.add(
            context.getString(
                when (record.type) {
                    "1" -> R.string.recent_type_blocked
                    "5" -> R.string.recent_type_allowed
                    "2" -> R.string.recent_type_auto_blocked
                    "4" -> R.string.recent_type_auto_allowed
                    "6" -> R.string.recent_type_contact
                    else -> R.string.recent_type_unknown
                }
            )
        )
        // Unknown calls are logged with typeData "0", which holds no category.
        if (record.typeData.length > 2) {
            // Index 2 needs at least three characters. For example, typeData "103" yields the
            // sCat_3 label, and a letter in that place yields nothing.
            val category = when (record.typeData[2]) {
                '0' -> context.getString(R.string.hiddenNum)
                '1' -> context.getString(R.string.sCat_1)
                '2' -> context.getString(R.string.sCat_2)
                '3' -> context.getString(R.string.sCat_3)
                '4' -> context.getString(R.string.sCat_4)
                '5' -> context.getString(R.string.sCat_5)
                '6' -> context.getString(R.string.sCat_6)
                '7' -> context.getString(R.string.sCat_7)
                '8' -> context.getString(R.string.sCat_8)
                '9' -> context.getString(R.string.sScreenBlackList)
                else -> ""
            }
            // An unmatched character gives an empty string, which is skipped so no empty part or
            // stray comma appears.
            if (category != "") parts.add(category)
        }
        // A company of "0" or "" means none is known.
        if (record.company != "" && record.company != "0") parts.add(record.company)
        // With only the decision there is no separator. For example, type "2" with typeData "0"
        // and company "0" yields just the auto-blocked label.
        return parts.joinToString(", ")
    }
}
