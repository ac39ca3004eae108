/*
 * Binds the recent-calls records to recent_row views. Each row gets the number, date and verdict
 * text, a click listener that opens NumberHistory with the number as the phone extra, and a
 * long-press listener built on the holder.
 */
package app.recent.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calls.PhoneRecord
import callfilter.app.MainActivity
import callfilter.app.R
import callfilter.app.ui.recent.NumberHistory

/**
 * The recent-calls list. A click opens the number's history; a long press copies the number.
 */
class RecentAdapter(private val items: List<PhoneRecord>, private val activity: MainActivity) :
    RecyclerView.Adapter<RecentHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recent_row, parent, false)
        return RecentHolder(view)
    }

    override fun onBindViewHolder(holder: RecentHolder, position: Int) {
        val item = items[position]
        holder.numberLabel?.text = item.phone
        holder.dateLabel?.text = item.date
        holder.verdictLabel?.text = CallVerdict.describe(activity, item)
        // Listeners are replaced on every bind; otherwise a recycled holder would keep the
        // previous row's number.
        holder.itemView.setOnClickListener(HistoryOpener(activity, item.phone))
        holder.itemView.setOnLongClickListener(NumberCopyListener(holder, activity))
    }

    override fun getItemCount(): Int = items.size

    /** Opens NumberHistory for one number. */
    private class HistoryOpener(private val activity: MainActivity, private val phone: String) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            val intent = Intent(activity, NumberHistory::class.java)
            // Passes the number under the "phone" key, the same key BlockNotifier puts on its tap
            // intent.
            intent.putExtra("phone", phone)
            activity.startActivity(intent)
        }
    }
}
