/*
 * Shows the call history for one phone number, read from the launching intent's "phone" extra and
 * listed from RecentCallsHelper in a RecyclerView. Pull-to-refresh goes to a HistoryLoader that
 * gets this activity, the same helper and the same number reference. The toolbar's up button
 * closes the screen.
 */
package callfilter.app.ui.recent

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.calls.RecentCallsHelper

import app.recent.ui.HistoryAdapter
import app.recent.ui.HistoryLoader

import callfilter.app.R

import kotlin.jvm.internal.Ref

class NumberHistory : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_number_history)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val bundle = intent.extras
        // Held in a reference so the refresh listener sees the same value
        val number = Ref.ObjectRef<String>()
        // Falls back to "0" when there are no extras or no "phone" string, so listByPhone always
        // gets a non-null number.
        number.element = "0"
        if (bundle != null) {
            number.element = bundle.getString("phone") ?: "0"
        }
        val callsHelper = RecentCallsHelper(this)
        // The first list is loaded once here, and later reloads come from the swipe listener.
        val items = callsHelper.listByPhone(number.element)

        findViewById<RecyclerView>(R.id.viewHistory).also {
            it.layoutManager = LinearLayoutManager(applicationContext)
            it.adapter = HistoryAdapter(items)
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeContainer).also {
            it.setOnRefreshListener(HistoryLoader(this, callsHelper, number))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The activity finishes, but the call still falls through to super, and super's result
            // is returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
