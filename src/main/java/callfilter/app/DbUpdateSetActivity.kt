/*
 * Builds the subscription screen. It gets or creates the shared BillingHelper, hands it to the buy
 * button's listener, wires the activation, store and long-press listeners, and shows or hides the
 * promo text and buy button from the stored isSubscribed flag. The flag is read once in onCreate.
 * hidePromoViews and showPromoViews are public, so other code holding the activity can switch the
 * views later.
 */
package callfilter.app

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.listeners.ActionClickListener2
import app.listeners.ActionClickListener3
import app.listeners.ToolbarClickListener
import app.listeners.VerificationRequestListener
import billing.BillingHelper

/**
 * Database-update subscription: buy, activation by order id, the vendor's store page, and a
 * verification request on a long press of the info text. The promo views show until subscribed.
 */
class DbUpdateSetActivity : AppCompatActivity() {
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_db_update_set)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowHomeEnabled(true)

		// Reuses the shared helper if another screen already made one, so one client and one
		// purchase listener serve the app; otherwise this screen creates and publishes it.
		val billingHelper = BillingHelper.instance ?: BillingHelper(this).also { BillingHelper.instance = it }
		findViewById<Button>(R.id.buttonDbBuy).setOnClickListener(ToolbarClickListener(billingHelper, this, 1))
		findViewById<Button>(R.id.buttonDbActivation).setOnClickListener(ActionClickListener3(this, 1))
		findViewById<Button>(R.id.buttonDbStore).setOnClickListener(ActionClickListener2(this, 2))
		findViewById<TextView>(R.id.textDbUpdateInfo).setOnLongClickListener(VerificationRequestListener(this))

		// A missing flag counts as not subscribed, so the promo views show by default.
		if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("isSubscribed", false))
			hidePromoViews()
		else
			showPromoViews()
	}

	fun hidePromoViews() {
		// GONE rather than INVISIBLE, so the hidden views free their space in the layout.
		findViewById<TextView>(R.id.textDbPromo).visibility = View.GONE
		findViewById<Button>(R.id.buttonDbBuy).visibility = View.GONE
	}

	fun showPromoViews() {
		findViewById<TextView>(R.id.textDbPromo).visibility = View.VISIBLE
		findViewById<Button>(R.id.buttonDbBuy).visibility = View.VISIBLE
	}

	override fun onOptionsItemSelected(item : MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			finish()
		}
		return super.onOptionsItemSelected(item)
	}
}
