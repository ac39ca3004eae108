/*
 * Wires the support buttons to four listener classes plus one deferred action, each given this
 * activity and a number. It then shows or hides the sponsor text and button from the stored
 * isSubscribed flag. The flag is read once per onCreate. hideSponsorViews and showSponsorViews are
 * public, so code holding the activity can change the views later. The up arrow finishes the
 * screen.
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
import app.listeners.HelpUsBillingClickListener
import app.listeners.HelpUsClickListener
import app.listeners.HelpUsClickListener2
import garledex.DeferredAction

/**
 * Ways to support the app: copy the app id, share, store and publisher links, rate, sponsor
 * (purchase), verify a purchase and the in-app review. The sponsor views show until subscribed.
 */
class HelpUsActivity : AppCompatActivity() {
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_help_us)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowHomeEnabled(true)

		findViewById<Button>(R.id.buttonCopyId).setOnClickListener(HelpUsClickListener2(this, 0))
		findViewById<Button>(R.id.buttonShare).setOnClickListener(HelpUsClickListener2(this, 1))
		findViewById<Button>(R.id.buttonVendorStore).setOnClickListener(HelpUsClickListener(this, 0))
		findViewById<Button>(R.id.buttonPublisher).setOnClickListener(HelpUsClickListener(this, 1))
		findViewById<Button>(R.id.buttonRate).setOnClickListener(ActionClickListener2(this, 5))
		// The sponsor and verify buttons share one listener class and differ only in the number, 1
		// or 0.
		findViewById<Button>(R.id.buttonSponsor).setOnClickListener(HelpUsBillingClickListener(this, 1))
		findViewById<Button>(R.id.buttonVerify).setOnClickListener(HelpUsBillingClickListener(this, 0))
		// The in-app review request runs after the click has been handled.
		findViewById<Button>(R.id.buttonReview).setOnClickListener { it.post(DeferredAction(this, 2)) }

		// A missing flag reads as false, so the sponsor views show until a subscription is
		// recorded.
		if (getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("isSubscribed", false))
			hideSponsorViews()
		else
			showSponsorViews()
	}

	fun hideSponsorViews() {
		// GONE rather than INVISIBLE, so the hidden views free their space in the layout.
		findViewById<TextView>(R.id.textSponsor).visibility = View.GONE
		findViewById<Button>(R.id.buttonSponsor).visibility = View.GONE
	}

	fun showSponsorViews() {
		findViewById<TextView>(R.id.textSponsor).visibility = View.VISIBLE
		findViewById<Button>(R.id.buttonSponsor).visibility = View.VISIBLE
	}

	override fun onOptionsItemSelected(item : MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			finish()
		}
		return super.onOptionsItemSelected(item)
	}
}
