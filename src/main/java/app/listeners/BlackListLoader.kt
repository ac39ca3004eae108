/*
 * Serves two callers with one class. As a DatabaseHelper.EventCallback it runs a raw query and
 * maps the cursor through RecentRefresher. As a swipe-to-refresh listener it reloads a black or
 * white list into the BlackList screen. The four constructor values mean different things in each
 * role, so an instance built for one role throws ClassCastException if used in the other.
 */
package app.listeners

import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import callfilter.app.BlackList
import callfilter.app.R
import kotlin.jvm.internal.Ref
import app.calls.BlockListHelper
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import database.DatabaseHelper
import app.melsanix.ui.MelsaNixAdapter
import app.recent.ui.RecentRefresher

class BlackListLoader(val listData: Any?,
                      val db: Any?,
                      val value: Any?,
                      val activity: Any?) : DatabaseHelper.EventCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * For this role, listData must be the DatabaseHelper, db the SQL text, value a map and
     * activity a ClientMetrics.Builder. The query runs with no bind arguments, and the method
     * returns whatever DatabaseHelper.useCursor produces.
     */
    override fun queryEntries(database: Any?): Any? {
        val helper: DatabaseHelper = listData as DatabaseHelper
        val query: String = db as String
        val map: Map<*, *> = value as Map<*, *>
        val options: ClientMetrics.Builder = activity as ClientMetrics.Builder
        val sqLiteDatabase = database as SQLiteDatabase
        return DatabaseHelper.useCursor(
            sqLiteDatabase.rawQuery(query, arrayOf<String>()),
            RecentRefresher(helper, map, options)
        )
    }

    override fun onRefresh() {
        @Suppress("UNCHECKED_CAST")
        val listData: Ref.ObjectRef<Any?> = listData as Ref.ObjectRef<Any?>
        val db: BlockListHelper = db as BlockListHelper
        val value : Ref.IntRef = value as Ref.IntRef
        val activity : BlackList = activity as BlackList
        // value.element selects which list type is loaded, and the result is written into the
        // shared ObjectRef so its owner sees the same list.
        listData.element = db.listByType(value.element)
        activity.findViewById<RecyclerView>(R.id.viewBW).adapter =
            MelsaNixAdapter(listData.element as List<app.calls.ItemRecord>)
        activity.findViewById<RecyclerView>(R.id.viewBW).adapter?.notifyDataSetChanged()
        // An empty list hides the RecyclerView and shows the empty-list text; otherwise the
        // reverse.
        if (activity.findViewById<RecyclerView>(R.id.viewBW).adapter?.itemCount == 0 ) {
            activity.findViewById<RecyclerView>(R.id.viewBW).visibility = View.GONE
            activity.findViewById<TextView>(R.id.textEmptyBList).visibility = View.VISIBLE
        } else {
            activity.findViewById<RecyclerView>(R.id.viewBW).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.textEmptyBList).visibility = View.GONE

        }

        // Stops the refresh spinner once the list and its visibility are updated.
        activity.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
    }
}
