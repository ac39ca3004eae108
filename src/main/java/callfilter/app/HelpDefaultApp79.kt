/*
 * Shows the agreement layout with a toolbar and up arrow, and wires the privacy and agree buttons
 * to two listener classes, each given this activity and a number.
 */
package callfilter.app

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.listeners.ActionClickListener
import app.listeners.ActionClickListener2

/**
 * Agreement before Android 10: a link to the privacy policy, and agreeing returns RESULT_OK.
 */
class HelpDefaultApp79 : AppCompatActivity() {
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_help_default_app79)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowHomeEnabled(true)

		findViewById<Button>(R.id.buttonPrivacy).setOnClickListener(ActionClickListener(this, 5))
		findViewById<Button>(R.id.buttonAgree).setOnClickListener(ActionClickListener2(this, 4))
	}

	override fun onOptionsItemSelected(item : MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			// No result is set here, so leaving by the up arrow reports RESULT_CANCELED to a
			// caller that started this screen for a result.
			finish()
		}
		return super.onOptionsItemSelected(item)
	}
}
