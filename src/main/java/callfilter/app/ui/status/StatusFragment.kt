/*
 * Shows the offline database's size, last update date and blocked-call count, read from the "Main"
 * preferences. The three buttons go to the shared listener classes with kinds that reach their
 * StatusFragment branches. showStatus is called on view creation, on every resume and by
 * ManualUpdateTask once an update ends.
 */
package callfilter.app.ui.status

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.listeners.ActionClickListener
import app.listeners.ActionClickListener2
import app.listeners.ActionClickListener3
import callfilter.app.R

/**
 * Shows the offline database state (size, last update, blocked calls) and starts a manual update.
 */
class StatusFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kinds outside the listeners' own cases reach their StatusFragment branch: the update,
        // the data-saver dialog and the default-app help.
        view.findViewById<Button>(R.id.buttonRefresh).setOnClickListener(ActionClickListener2(this, 9))
        view.findViewById<Button>(R.id.buttonDataSaver).setOnClickListener(ActionClickListener3(this, 9))
        view.findViewById<Button>(R.id.buttonDefaultApp).setOnClickListener(ActionClickListener(this, 10))
        // Fills the texts immediately, and onResume refreshes them after another screen closes.
        showStatus()
    }

    override fun onResume() {
        super.onResume()
        showStatus()
    }

    /** Fills the status texts from the "Main" preferences the updates and the screening write. */
    fun showStatus() {
        // Returns when the view is gone, which covers a late call after the fragment left the
        // screen.
        val root = view ?: return
        val main = requireContext().getSharedPreferences("Main", Context.MODE_PRIVATE)
        root.findViewById<TextView>(R.id.textDbSize).text =
            getString(R.string.status_db_size, main.getInt("dbSize", 0))
        // An empty or missing date shows the never-updated text instead.
        val lastUpdate = main.getString("dbUpdateDate", "") ?: ""
        root.findViewById<TextView>(R.id.textLastUpdate).text = getString(
            R.string.status_last_update,
            if (lastUpdate == "") getString(R.string.status_never_updated) else lastUpdate
        )
        // Counts default to 0 before any update or block has written them.
        root.findViewById<TextView>(R.id.textBlockCounter).text =
            getString(R.string.status_block_counter, main.getInt("blockCounter", 0))
    }
}
