/*
 * Sets up the activation screen with a toolbar and up arrow. It attaches the activate and support
 * buttons to two listener classes, each given this activity and a number.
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
 * Activation by order id: editTextTextPersonName takes the id, textView33 shows the outcome.
 */
class CoinActivity : AppCompatActivity() {
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_coin)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowHomeEnabled(true)

		findViewById<Button>(R.id.buttonCoinActivate).setOnClickListener(ActionClickListener(this, 2))
		findViewById<Button>(R.id.buttonCoinSupport).setOnClickListener(ActionClickListener3(this, 0))
	}

	override fun onOptionsItemSelected(item : MenuItem): Boolean {
		// The toolbar's up arrow arrives as android.R.id.home. Finishing returns to the screen
		// below instead of starting a parent.
		if (item.itemId == android.R.id.home) {
			finish()
		}
		// The item is still passed to super, so other items keep their default handling.
		return super.onOptionsItemSelected(item)
	}
}
