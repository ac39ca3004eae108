/*
 * Runs on the dialog's OK. It deletes all RecentCalls rows through a fresh RecentCallsHelper,
 * rebuilds the fragment's list adapter from the database, and closes the helper.
 */
package app.recent.ui

import android.content.Context
import android.content.DialogInterface
import androidx.recyclerview.widget.RecyclerView
import app.calls.RecentCallsHelper
import callfilter.app.MainActivity
import callfilter.app.R
import callfilter.app.ui.recent.RecentFragment

/** OK in the clear-all dialog: deletes every logged call and shows the now empty list. */
class ClearAllListener(private val fragment: RecentFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // A fragment no longer attached has no context; in that case nothing is deleted.
        val context = fragment.context ?: return
        val recentHelper = RecentCallsHelper(context)
        recentHelper.writableDatabase.delete("RecentCalls", null, null)
        val settings = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        // showMax follows the compact-mode setting: 2 when on and 1 when off. It is passed to
        // listRecent, so the rebuilt list uses that same setting.
        val showMax = if (settings.getBoolean("compactMode", false)) 2 else 1
        val recentList = fragment.view?.findViewById<RecyclerView>(R.id.recentList)
        // If the view is gone, the rows are still deleted; only the list refresh is skipped.
        if (recentList != null) {
            // The cast requires the fragment to sit in MainActivity; any other host throws
            // ClassCastException.
            recentList.adapter = RecentAdapter(recentHelper.listRecent(showMax), fragment.activity as MainActivity)
            fragment.updateEmptyView()
        }
        recentHelper.close()
    }
}
