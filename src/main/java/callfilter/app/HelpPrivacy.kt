/*
 * Shows the privacy notice with a toolbar and up arrow, and wires the rules and next buttons to
 * two listener classes, each given this activity and a number.
 */
package callfilter.app

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.listeners.ActionClickListener
import app.listeners.ActionClickListener3

/**
 * Privacy notice shown before the agreement: a link to the rules, then the agreement screen for this Android version.
 */
class HelpPrivacy : AppCompatActivity() {
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_help_privacy)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowHomeEnabled(true)

		findViewById<Button>(R.id.buttonRules).setOnClickListener(ActionClickListener3(this, 3))
		// This screen does no version check itself; which agreement screen follows is left to the
		// listener.
		findViewById<Button>(R.id.buttonNext).setOnClickListener(ActionClickListener(this, 6))
	}

	override fun onOptionsItemSelected(item : MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			// Up finishes only this screen. The notice keeps no state, so reopening it starts
			// fresh.
			finish()
		}
		return super.onOptionsItemSelected(item)
	}
}
