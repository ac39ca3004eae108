/*
 * Binds a fixed list of one number's calls to rows of history_row, filling each row's date and the
 * verdict line built by CallVerdict.
 */
package app.recent.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calls.PhoneRecord
import callfilter.app.R

/** One number's calls: the date and the verdict of each. */
class HistoryAdapter(private val items: List<PhoneRecord>) :
    RecyclerView.Adapter<HistoryAdapter.HistoryHolder>() {

    class HistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These lookups are nullable: a layout without these ids leaves the label null, and
         * binding skips it instead of crashing.
         */
        val dateLabel: TextView? = itemView.findViewById(R.id.historyDate)
        val verdictLabel: TextView? = itemView.findViewById(R.id.historyVerdict)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.history_row, parent, false)
        return HistoryHolder(view)
    }

    override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
        val item = items[position]
        holder.dateLabel?.text = item.date
        // Uses the row's own context for string lookups, so the adapter needs no activity.
        holder.verdictLabel?.text = CallVerdict.describe(holder.itemView.context, item)
    }

    override fun getItemCount(): Int = items.size
}
