/*
 * Reloads a phone number's call history on pull-to-refresh, and also turns event-store cursor rows
 * into persisted events and persists and schedules a single event. The three constructor values
 * are untyped, and each entry point casts them to different types, so an instance only works for
 * the role its arguments match; any other call fails with ClassCastException. onRefresh uses them
 * as history screen, call helper and number holder. apply uses them as store, output list and
 * transport context. execute uses them as scheduler, context and event.
 */
package app.recent.ui

import android.database.Cursor
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.calls.RecentCallsHelper
import callfilter.app.R
import callfilter.app.ui.recent.NumberHistory
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.runtime.EncodedPayload
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.scheduling.persistence.PayloadBytesReader
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import kotlin.jvm.internal.Ref

class HistoryLoader(private val activity: Any, private val database: Any, private val phone: Any) : SwipeRefreshLayout.OnRefreshListener, SynchronizationGuard.CriticalSection<Any?>, SQLiteEventStore.Function<Any?, Any?> {

    /**
     * The number is read from the ObjectRef's element at refresh time, so a number stored after
     * construction is used; the adapter is replaced with a new list, not updated in place.
     */
    override fun onRefresh() {
        (activity as NumberHistory).findViewById<RecyclerView>(R.id.viewHistory).adapter = HistoryAdapter((database as RecentCallsHelper).listByPhone((phone as Ref.ObjectRef<String>).element))
        activity.findViewById<RecyclerView>(R.id.viewHistory).adapter?.notifyDataSetChanged()
        // Clears the swipe spinner once the new adapter is set; without this the indicator keeps
        // spinning.
        activity.findViewById<SwipeRefreshLayout>(R.id.swipeContainer).isRefreshing = false
    }

    /**
     * Each row is read by column position: 0 id, 1 transport name, 2 event millis, 3 uptime
     * millis, 4 encoding, 5 inline bytes, 6 code, 7 inline flag. Results are appended to the
     * database list, and the method itself returns null.
     */
    override fun apply(cursor: Any?): Any? {
        cursor as Cursor
        activity as SQLiteEventStore
        database as MutableList<PersistedEvent>
        phone as TransportContext
        while (cursor.moveToNext()) {
            val id = cursor.getLong(0)
            // A nonzero flag means the bytes sit in column 5; zero means they are gathered from
            // event_payloads rows ordered by sequence_num.
            val hasInlinePayload = cursor.getInt(7) != 0
            val eventBuilder = EventInternal.builder().setTransportName(cursor.getString(1)).setEventMillis(cursor.getLong(2)).setUptimeMillis(cursor.getLong(3))
            // A null encoding name falls back to PROTOBUF_ENCODING in both branches.
            val encodingName = cursor.getString(4)
            // otherwise the payload is read from the event_payloads table
            eventBuilder.setEncodedPayload(if (hasInlinePayload) EncodedPayload(
                if (encodingName != null) Encoding.of(encodingName) else SQLiteEventStore.PROTOBUF_ENCODING,
                cursor.getBlob(5)
            ) else EncodedPayload(
                if (encodingName != null) Encoding.of(encodingName) else SQLiteEventStore.PROTOBUF_ENCODING,
                SQLiteEventStore.tryWithCursor(activity.db.query("event_payloads", arrayOf("bytes"), "event_id = ?", arrayOf(id.toString()), null as String?, null as String?, "sequence_num"), PayloadBytesReader.INSTANCE) as ByteArray
            ))
            // The code is set only when the column is not null, so a null code leaves it unset.
            if (!cursor.isNull(6)) {
                eventBuilder.setCode(cursor.getInt(6))
            }
            database.add(PersistedEvent.create(id, phone, eventBuilder.build()))
        }
        return null
    }

    override fun execute(): Any? {
        (activity as DefaultScheduler).let {
            // The event is persisted before the work is scheduled for the same context, so the
            // scheduled work can find it.
            it.eventStore.persist((database as TransportContext), (phone as EventInternal))
            it.workScheduler.schedule((database), 1)
        }
        return null
    }

}
