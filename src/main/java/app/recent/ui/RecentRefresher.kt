/*
 * Reloads the recent-calls list on pull-to-refresh, and also builds client metrics from an event
 * store. As in the history loader, the three untyped constructor values are cast per entry point,
 * so an instance serves only the role its arguments match. onRefresh treats them as fragment, call
 * helper and mode holder. apply treats them as store, per-transport map and metrics builder. apply
 * groups dropped-event rows by transport, then adds the time window, storage size and package
 * namespace, and returns the built ClientMetrics.
 */
package app.recent.ui

import android.database.Cursor
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calls.RecentCallsHelper
import callfilter.app.MainActivity
import callfilter.app.R
import callfilter.app.ui.recent.RecentFragment
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.GlobalMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics
import com.google.android.datatransport.runtime.firebase.transport.StorageMetrics
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreConfig
import com.google.android.datatransport.runtime.scheduling.persistence.MetricsWindowReader
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import kotlin.jvm.internal.Ref

class RecentRefresher(private val fragment: Any, private val recentBase: Any, private val mode: Any) : SwipeRefreshLayout.OnRefreshListener, SQLiteEventStore.Function<Any?, Any?> {

    /**
     * The mode is read from the IntRef at refresh time. view!! needs the fragment's view to exist,
     * or it throws NullPointerException.
     */
    override fun onRefresh() {
        (fragment as RecentFragment).view!!.findViewById<RecyclerView>(R.id.recentList).adapter = RecentAdapter((recentBase as RecentCallsHelper).listRecent((mode as Ref.IntRef).element), (fragment.activity as MainActivity))
        fragment.view!!.findViewById<RecyclerView>(R.id.recentList).adapter?.notifyDataSetChanged()
        fragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
        // Runs after the adapter swap so the empty state matches the new list.
        fragment.updateEmptyView()
    }

    /**
     * Columns are read by position: 0 transport name, 1 reason code, 2 the long count passed to
     * LogEventDropped.
     */
    override fun apply(cursor: Any?): Any? {
        cursor as Cursor
        fragment as SQLiteEventStore
        recentBase as MutableMap<String, MutableList<LogEventDropped>>
        mode as ClientMetrics.Builder
        while (cursor.moveToNext()) {
            val transportName = cursor.getString(0)
            // Codes 0 to 6 map to a reason; any other code, such as 9, is logged and treated as
            // REASON_UNKNOWN.
            val reason = when (val number = cursor.getInt(1)) {
                0 -> LogEventDropped.Reason.REASON_UNKNOWN
                1 -> LogEventDropped.Reason.MESSAGE_TOO_OLD
                2 -> LogEventDropped.Reason.CACHE_FULL
                3 -> LogEventDropped.Reason.PAYLOAD_TOO_BIG
                4 -> LogEventDropped.Reason.MAX_RETRIES_REACHED
                5 -> LogEventDropped.Reason.INVALID_PAYLOD
                6 -> LogEventDropped.Reason.SERVER_ERROR
                else -> {
                    Logging.w(
                        "SQLiteEventStore",
                        "%d is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN",
                        number
                    )
                    LogEventDropped.Reason.REASON_UNKNOWN
                }
            }
            val logEventDropped = LogEventDropped(cursor.getLong(2), reason)
            // The first row for a transport name creates its list. For example, rows for a, a, b
            // give a two entries and b one.
            if (!recentBase.containsKey(transportName)) {
                recentBase[transportName] = ArrayList()
            }
            recentBase[transportName]!!.add(logEventDropped)
        }
        // Entries already in the map when apply is called also become LogSourceMetrics, one per
        // key.
        for (entry in recentBase.entries) {
            mode.addLogSourceMetrics(LogSourceMetrics.newBuilder().setLogSource(entry.key).setLogEventDroppedList(entry.value).build())
        }
        val currentTime = fragment.wallClock.time
        // The window is read inside a store transaction, using the wall-clock time taken just
        // before.
        mode.setWindow(fragment.inTransaction(MetricsWindowReader(currentTime)) as TimeWindow)
        // database size in bytes: page count times page size
        val pageCount = fragment.db.compileStatement("PRAGMA page_count").simpleQueryForLong()
        // For example, 1000 pages of 4096 bytes give 4,096,000 bytes.
        val byteSize = fragment.db.compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
        // The maximum comes from EventStoreConfig.DEFAULT, not from any per-store config.
        mode.setGlobalMetrics(GlobalMetrics.newBuilder().setStorageMetrics(StorageMetrics.newBuilder().setCurrentCacheSizeBytes(byteSize).setMaxCacheSizeBytes(EventStoreConfig.DEFAULT.maxStorageSizeInBytes).build()).build())
        mode.setAppNamespace(fragment.packageName.get())
        return mode.build()
    }
}
