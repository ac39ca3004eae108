/*
 * Shows recent calls from RecentCallsHelper in a RecyclerView, and shows an empty-list message
 * instead when the adapter has no items. onResume rebuilds the list each time the fragment
 * resumes. onViewCreated hands pull-to-refresh to RecentRefresher. The toolbar's clear-all item
 * opens a confirmation dialog whose OK button goes to ClearAllListener. Both the list and the
 * refresher use 2 when the "compactMode" setting is on and 1 otherwise.
 */
package callfilter.app.ui.recent

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.calls.RecentCallsHelper

import app.recent.ui.ClearAllListener
import app.recent.ui.RecentAdapter
import app.recent.ui.RecentRefresher
import app.recent.ui.RecentViewModel

import callfilter.app.MainActivity
import callfilter.app.R

import kotlin.jvm.internal.Ref

class RecentFragment : Fragment() {
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.recent_list_toolbar_menu, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        ViewModelProvider(this).get(RecentViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_recent, container, false)
        // Without this, onCreateOptionsMenu is not called, so the clear-all item would not appear.
        setHasOptionsMenu(true)
        return root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.clearAll) {
            val clearTitle = getString(R.string.recentClearTitle)
            val clearText = getString(R.string.recentClearText)
            // Cancel has a null listener, so it only dismisses the dialog.
            AlertDialog.Builder(context)
                .setTitle(clearTitle)
                .setMessage(clearText)
                .setPositiveButton(android.R.string.ok, ClearAllListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .setIcon(android.R.drawable.ic_dialog_alert).show()
        }
        // Returns false for every item, including clear-all after its dialog is shown.
        return false
    }

    override fun onResume() {
        super.onResume()
        val recentHelper = RecentCallsHelper(requireContext())
        val settings = requireContext().getSharedPreferences("Settings", Context.MODE_PRIVATE)
        // For example, compactMode true gives 2, and false or a missing key gives 1; this value is
        // passed to listRecent.
        val showMax = if (settings?.getBoolean("compactMode", false) ?: false) 2 else 1
        // The view exists here because onResume runs after onCreateView returned its root; the !!
        // throws if the layout lacks recentList.
        val recentList = view?.findViewById<RecyclerView>(R.id.recentList)!!
        recentList.layoutManager = LinearLayoutManager(activity)
        val items = recentHelper.listRecent(showMax)
        // Throws a ClassCastException if the hosting activity is not a MainActivity.
        recentList.adapter = RecentAdapter(items, activity as MainActivity)
        // Runs after the new adapter is set, so itemCount reflects the list just loaded.
        updateEmptyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recentHelper = RecentCallsHelper(requireContext())
        val settings = requireContext().getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val compactMode = settings?.getBoolean("compactMode", false) ?: false
        // Held in a reference so the refresh listener sees the same value
        val showMax = Ref.IntRef()
        showMax.element = 1
        if (compactMode) {
            showMax.element = 2
        }
        this.view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)!!
            .setOnRefreshListener(RecentRefresher(this, recentHelper, showMax))
        // No adapter is set yet on first creation, so this takes the else branch and shows the
        // list while hiding the empty text.
        updateEmptyView()
    }

    /**
     * Only a set adapter with zero items hides the list and shows the empty text; a null adapter
     * counts as non-empty.
     */
    fun updateEmptyView() {
        val adapter = view?.findViewById<RecyclerView>(R.id.recentList)!!.adapter
        if (adapter != null && adapter.itemCount == 0) {
            view?.findViewById<RecyclerView>(R.id.recentList)!!.visibility = View.GONE
            view?.findViewById<TextView>(R.id.textEmptyList)!!.visibility = View.VISIBLE
        } else {
            view?.findViewById<RecyclerView>(R.id.recentList)!!.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.textEmptyList)!!.visibility = View.GONE
        }
    }
}
