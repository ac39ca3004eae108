/*
 * Handles a broadcast that carries an "action" extra. For "addWhiteList" with a phone number, it
 * stores the number through BlockListHelper as an ItemRecord with type 2 and shows a toast naming
 * it. Whatever the action, it then cancels notification id 33 and, on releases before Android 12,
 * asks the system to collapse the notification shade.
 */
package callfilter.app.receivers

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import app.calls.BlockListHelper
import app.calls.ItemRecord
import callfilter.app.R

class AddBWfromNotification : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.getStringExtra("action")

        if (action == "addWhiteList") {
            val phone = intent.getStringExtra("phone")
            // A missing phone extra skips both the store and the toast, but the notification is
            // still cancelled below.
            if (phone != null) {
                BlockListHelper(context).addToBlockList(ItemRecord(phone, 2, ""), context)
                val toastText = context.getString(R.string.sBwAddedWhiteToast)
                // The phone number is passed as the format argument to the localized toast text.
                val toastTextFormat = String.format(toastText, phone)
                Toast.makeText(context, toastTextFormat, Toast.LENGTH_SHORT).show()
            }
        } else if (action == "addBlackList") {
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Only the notification posted under id 33 is removed; other notifications from the app
        // stay.
        notificationManager.cancel(33)

        // close the notification panel
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Android 12 restricts this broadcast for apps, so it is sent only on older releases.
            val closeIntent = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            context.sendBroadcast(closeIntent)
        }
    }
}
