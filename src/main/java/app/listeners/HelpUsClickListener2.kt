package app.listeners

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import callfilter.app.HelpUsActivity
import callfilter.app.R

/**
 * ACTION 0 copies the app ID. Every other value shares the store link.
 */
class HelpUsClickListener2(val t: HelpUsActivity, val ACTION: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {

        when (ACTION) {
            0 -> {
                val clipboard = t.getSystemService("clipboard") as ClipboardManager
                val sharedPref = t.getSharedPreferences("Security", Context.MODE_PRIVATE)
                // A missing key yields an empty string, so an empty ID is copied.
                val appID = sharedPref?.getString("key", "") ?: ""
                val clip = ClipData.newPlainText("ID", appID)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(
                    v.context,
                    t.getString(R.string.settings_toast_app_id_copied),
                    Toast.LENGTH_SHORT
                ).show()
            }

            else -> {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=callfilter.app"
                )
                sendIntent.type = "text/plain"
                t.startActivity(sendIntent)
            }

        }
    }

}
