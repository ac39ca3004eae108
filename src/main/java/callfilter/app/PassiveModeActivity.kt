/*
 * Shows the three call-handling modes as radio buttons and selects the one matching the stored
 * "Settings" flags. The setup and help buttons are handled by shared listener classes that receive
 * this activity and a kind number. completeSetup turns the checked radio button back into the two
 * flags.
 */
package callfilter.app

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.RadioButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.listeners.ActionClickListener
import app.listeners.ActionClickListener2

/**
 * Chooses how calls are handled: normal (screened), passive (every labelled call rings with the
 * alert frame) or hybrid (allowed calls ring with the alert frame). The setup button asks for the
 * overlay and phone-state permissions and stores the choice.
 */
class PassiveModeActivity : AppCompatActivity() {
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_passive_mode)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowHomeEnabled(true)

		val settings = getSharedPreferences("Settings", Context.MODE_PRIVATE)
		// Branches are checked in order, so if both flags were somehow true, passive wins; with
		// neither set, normal is selected.
		when {
			settings.getBoolean("passiveMode", false) -> findViewById<RadioButton>(R.id.radioModePassive).isChecked = true
			settings.getBoolean("hybridMode", false) -> findViewById<RadioButton>(R.id.radioModeHybrid).isChecked = true
			else -> findViewById<RadioButton>(R.id.radioModeNormal).isChecked = true
		}

		findViewById<Button>(R.id.buttonPassiveSetup).setOnClickListener(ActionClickListener2(this, 6))
		findViewById<Button>(R.id.buttonPassiveHelp).setOnClickListener(ActionClickListener(this, 7))
	}

	/**
	 * Stores the chosen mode as the "passiveMode" and "hybridMode" flags ScreeningService reads; at
	 * most one of them is true.
	 */
	fun completeSetup() {
		// Each flag is written from its own radio button, so normal mode stores both as false.
		getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
			.putBoolean("passiveMode", findViewById<RadioButton>(R.id.radioModePassive).isChecked)
			.putBoolean("hybridMode", findViewById<RadioButton>(R.id.radioModeHybrid).isChecked)
			.apply()
		// The application context keeps the toast independent of this activity finishing.
		Toast.makeText(applicationContext, getString(R.string.passive_mode_saved_toast), Toast.LENGTH_SHORT).show()
	}

	/**
	 * Home finishes the screen, and the item is still passed to super.
	 */
	override fun onOptionsItemSelected(item : MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			finish()
		}
		return super.onOptionsItemSelected(item)
	}
}
