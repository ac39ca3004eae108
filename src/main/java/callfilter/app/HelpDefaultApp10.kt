/*
 * Shows the agreement layout with a toolbar and up arrow, and attaches the agree button to
 * ActionClickListener3 given this activity and 2.
 */
package callfilter.app

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.listeners.ActionClickListener3

/**
 * Agreement from Android 10 on: agreeing returns RESULT_OK.
 */
class HelpDefaultApp10 : AppCompatActivity() {
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_help_default_app10)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowHomeEnabled(true)

		findViewById<Button>(R.id.buttonAgree).setOnClickListener(ActionClickListener3(this, 2))
	}

	override fun onOptionsItemSelected(item : MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			// Leaving by the up arrow sets no result, so a caller waiting for one gets
			// RESULT_CANCELED.
			finish()
		}
		return super.onOptionsItemSelected(item)
	}
}
