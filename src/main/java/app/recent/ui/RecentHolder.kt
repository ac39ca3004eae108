/*
 * Looks up the three row labels once, when the holder is created, so binding only sets text. Each
 * label is null if recent_row lacks its id.
 */
package app.recent.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callfilter.app.R

/** One row of the recent-calls list: the number, the call's date and the verdict. */
class RecentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val numberLabel: TextView? = itemView.findViewById(R.id.recentNumber)
    val dateLabel: TextView? = itemView.findViewById(R.id.recentDate)
    val verdictLabel: TextView? = itemView.findViewById(R.id.recentVerdict)
}
