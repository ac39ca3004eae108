/*
 * Handles two buttons on the help-us screen. One copies the app ID saved in the "Security"
 * preferences to the clipboard and confirms with a toast. The other sends the store link as plain
 * text through ACTION_SEND.
 */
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
 * Action 0 copies the app ID. Every other value shares the store link.
 */
class HelpUsClickListener2(val activity: HelpUsActivity, val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {

        when (action) {
            0 -> {
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val security = activity.getSharedPreferences("Security", Context.MODE_PRIVATE)
                // If there is no stored key, an empty string is copied, and the confirmation toast
                // is still shown.
                val appId = security?.getString("key", "") ?: ""
                val clip = ClipData.newPlainText("ID", appId)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(
                    v.context,
                    activity.getString(R.string.settings_toast_app_id_copied),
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
                // The intent is started directly rather than through a chooser, so the system's
                // default share handling applies.
                activity.startActivity(sendIntent)
            }

        }
    }

}
