/*
 * Keeps the periodic update job registered. scheduleAlarm sets a repeating wake-up alarm that
 * sends a broadcast back to this same receiver every hour. Each delivery, whatever its action,
 * reads the "updateTime" hours from the Settings preferences and asks AutoUpdateJob to schedule
 * itself with that period, but only when it reports it is not scheduled yet.
 */
package callfilter.app.receivers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import support.AutoUpdateJob

class UpdateReceiver : BroadcastReceiver() {

    fun scheduleAlarm(context: Context) {

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, UpdateReceiver::class.java)
        // The PendingIntent is immutable and uses a fixed request code, so a later call describes
        // the same broadcast.
        val pendingIntent = PendingIntent.getBroadcast(context, 6633, intent, PendingIntent.FLAG_IMMUTABLE)
        // The alarm first fires at the current time and then every 1000 * 60 * 60 = 3,600,000 ms,
        // which is one hour.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000L * 60 * 60, pendingIntent)
    }

    override fun onReceive(context: Context?, intent: Intent) {

        if (intent.action == Intent.ACTION_POWER_CONNECTED) {
        }

        // With a null context nothing is read or scheduled.
        if (context != null) {

            val sPref = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
            val updateTimeHour = sPref?.getInt("updateTime", 24) ?: 24
            // The first two multiplications are done in Int and only the last in Long: the default
            // 24 hours gives 86,400, then 86,400,000 ms.
            val updateTimePeriod: Long = updateTimeHour * 60 * 60 * 1000L
            val scheduler = AutoUpdateJob()

            // A job that is already pending is left as it is, rather than being scheduled again on
            // every hourly alarm.
            if (!scheduler.isScheduled(context)) {
                scheduler.schedule(context, updateTimePeriod)
            }
        }
    }
}
