/*
 * Lists the entries of one list type from BlockListHelper in a RecyclerView, and shows an
 * empty-state text instead when there are none. The type comes from the "type" extra and chooses
 * the toolbar title. The floating button and the swipe-to-refresh listener receive that type, and
 * the loaded data, wrapped in Kotlin Ref holders. onResume rebuilds the adapter from the database
 * each time the screen comes back.
 */
package callfilter.app

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.melsanix.ui.MelsaNixAdapter
import app.calls.BlockListHelper
import app.listeners.BlackListLoader
import app.listeners.ToolbarClickListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.jvm.internal.Ref

class BlackList : AppCompatActivity() {
	var listType:Int = 1

	override fun onCreate(savedInstanceState : Bundle?) {
		var typeBundle:Bundle?
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_black_list)
		val dbHelper = BlockListHelper(
				applicationContext)

		// Type 1 applies when there are no extras. If extras exist without "type", Bundle.getInt
		// returns 0, which takes the sBwToolBarTitleWhite branch.
		listType = 1 // default value

		typeBundle = intent.extras

		if(typeBundle != null)
			listType = typeBundle.getInt("type")

		val toolBar = findViewById<Toolbar>(R.id.toolbar)

		if(listType == 1)
			toolBar.title = getString(R.string.sBwToolBarTitle)
		else
			toolBar.title = getString(R.string.sBwToolBarTitleWhite)


		// Enable back navigation
		setSupportActionBar(toolBar)

		val actionBar = supportActionBar
		actionBar?.setDisplayHomeAsUpEnabled(true)
		actionBar?.setHomeButtonEnabled(true)


		// Each Ref holder wraps a copy of the current value, so later changes to listType or data
		// in this activity are not seen through it.
		findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(ToolbarClickListener(this, Ref.IntRef().apply { element = listType }, 0))

		val data = dbHelper.listByType(listType)

		val recyclerView = findViewById<RecyclerView>(R.id.viewBW)

		recyclerView.layoutManager = LinearLayoutManager(applicationContext)
		recyclerView.adapter = MelsaNixAdapter(data)

		val swipeContainer = findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
		swipeContainer.setOnRefreshListener(BlackListLoader(Ref.ObjectRef<Any?>().apply { element = data }, dbHelper, Ref.IntRef().apply { element = listType }, this))

		if(recyclerView.adapter?.itemCount == 0) {
			recyclerView.visibility = View.GONE
			findViewById<TextView>(R.id.textEmptyBList).visibility = View.VISIBLE
		}
		else {
			recyclerView.visibility = View.VISIBLE
			findViewById<TextView>(R.id.textEmptyBList).visibility = View.GONE
		}
	}

	override fun onOptionsItemSelected(item : MenuItem): Boolean {
		val id = item.getItemId()
		if (id == android.R.id.home) {
			finish()
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
	}

	override fun onResume() {
		super.onResume()

		// Because onResume follows onCreate, the list is queried a second time on first display
		// and again each time the activity returns to the foreground, with a new adapter each
		// time.
		val dbHelper = BlockListHelper(
				applicationContext)
		val data = dbHelper.listByType(listType)
		val recyclerView = findViewById<RecyclerView>(R.id.viewBW)
		recyclerView.adapter = MelsaNixAdapter(data)

		recyclerView.adapter?.notifyDataSetChanged()

		if (recyclerView.adapter?.itemCount == 0) {
			recyclerView.visibility = View.GONE
			findViewById<TextView>(R.id.textEmptyBList).visibility = View.VISIBLE
		} else {
			recyclerView.visibility = View.VISIBLE
			findViewById<TextView>(R.id.textEmptyBList).visibility = View.GONE
		}



	}
}
