/*
 * Shows a question about the phone number passed in the "phone" extra and attaches five buttons to
 * listener objects, each given this activity and an integer. forwardToActivity opens another
 * activity that carries the same number.
 */
package callfilter.app

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.listeners.ActionClickListener
import app.listeners.ActionClickListener2
import app.listeners.AskClickListener
import app.listeners.HelpClickListener

class AskActivity : AppCompatActivity() {
	override fun onCreate(savedInstanceState : Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_ask)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// Cancels any notification this app posted under id 33 before the screen is shown.
		notificationManager.cancel(33)

		val phone = intent.getStringExtra("phone")

		if(phone != null) {
			// Without a "phone" extra, the question text keeps whatever the layout defines.
			val question = String.format(getString(R.string.sAskQuestion), phone)
			findViewById<TextView>(R.id.textViewQuestionText).text = question
		}

		findViewById<Button>(R.id.button16).setOnClickListener(AskClickListener(this, 0))
		findViewById<Button>(R.id.button17).setOnClickListener(ActionClickListener(this, 0))
		findViewById<Button>(R.id.button18).setOnClickListener(ActionClickListener2(this, 0))
		findViewById<Button>(R.id.button19).setOnClickListener(HelpClickListener(this, 0))
		findViewById<Button>(R.id.button20).setOnClickListener(AskClickListener(this, 1))
	}

	fun forwardToActivity(activity: AppCompatActivity){
		val phone = intent.getStringExtra("phone")

		// Only the class of the passed activity is used, never the instance itself; the phone
		// extra is passed on as it is, even when it is null.
		val nextIntent = Intent(this, activity.javaClass)
		nextIntent.putExtra("phone", phone)
		this.startActivity(nextIntent)
	}
}
