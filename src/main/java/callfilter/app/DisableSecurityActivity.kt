/*
 * Four buttons pick a pause length through three listener classes, each given this activity and a
 * number. disableFor turns a duration into a stored end time, shows a toast and closes the screen.
 */
package callfilter.app

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.listeners.ActionClickListener
import app.listeners.ActionClickListener2
import app.listeners.SecurityDisableClickListener

/**
 * Pauses call filtering for 1, 3, 8 or 48 hours.
 */
class DisableSecurityActivity : AppCompatActivity() {
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_disable_security)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowHomeEnabled(true)

		findViewById<Button>(R.id.buttonDisable1h).setOnClickListener(SecurityDisableClickListener(this, 0))
		findViewById<Button>(R.id.buttonDisable3h).setOnClickListener(ActionClickListener(this, 3))
		findViewById<Button>(R.id.buttonDisable8h).setOnClickListener(ActionClickListener2(this, 3))
		findViewById<Button>(R.id.buttonDisable48h).setOnClickListener(SecurityDisableClickListener(this, 1))
	}

	/**
	 * Stores the end of the pause ("disable", epoch ms) that ScreeningService compares with the
	 * current time, then closes the screen.
	 */
	fun disableFor(ms: Long) {
		// Stores an absolute end, not the duration. For example, at 1,000,000 ms with 3,600,000 ms
		// for one hour, 4,600,000 is stored. A later call overwrites it, so the newest pause wins,
		// even a shorter one.
		getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
			.putLong("disable", System.currentTimeMillis() + ms).apply()
		// Uses applicationContext, so the toast is not tied to the activity that finishes next.
		Toast.makeText(applicationContext, getString(R.string.disable_security_paused_toast), Toast.LENGTH_SHORT).show()
		finish()
	}

	override fun onOptionsItemSelected(item : MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			finish()
		}
		return super.onOptionsItemSelected(item)
	}
}
