/*
 * Opens the add/edit screen for one entry of a phone list, which fills the two fields from the
 * extras when editing. It passes the list type, the edit flag and the old phone to
 * SaveBwClickListener, which handles the save.
 */
package callfilter.app.ui.bwlist

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.melsanix.ui.SaveBwClickListener
import callfilter.app.R
import kotlin.jvm.internal.Ref

/**
 * Adds an entry to list "type", or edits one when "edit" is true: then "phone" and "name" hold the
 * entry as shown in the list, and the old phone picks the row to change.
 */
class addBWActivity : AppCompatActivity() {
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_add_bw)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowHomeEnabled(true)

		// A missing "type" defaults to 1.
		val type = intent.getIntExtra("type", 1)
		val edit = intent.getBooleanExtra("edit", false)
		// The list sends the shown texts as CharSequence extras.
		val phone = intent.getCharSequenceExtra("phone")?.toString() ?: ""
		var name = intent.getCharSequenceExtra("name")?.toString() ?: ""
		// An unnamed entry is shown with the placeholder, which is not its name.
		if (name == getString(R.string.sBwNameNotDef)) name = ""

		// In add mode both fields start empty, and phone stays "", so the listener gets an empty
		// old phone.
		if (edit) {
			findViewById<EditText>(R.id.editTextPhone).setText(phone)
			findViewById<EditText>(R.id.editTextName).setText(name)
		}

		// The edit flag and old phone are captured now, in the Ref boxes the listener's
		// constructor takes.
		findViewById<Button>(R.id.buttonSaveBw).setOnClickListener(
			SaveBwClickListener(this, type, Ref.BooleanRef().apply { element = edit },
				Ref.ObjectRef<String>().apply { element = phone }))
	}

	override fun onOptionsItemSelected(item : MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			finish()
		}
		return super.onOptionsItemSelected(item)
	}
}
