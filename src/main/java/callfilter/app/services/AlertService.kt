/*
 * Shows a floating alert window over other apps for a call, running as a foreground service while
 * it works. onStartCommand either handles an "EXIT" request, which tears the alert down, or takes
 * call data (text, type, who) and builds an overlay from alert_frame. That overlay is placed where
 * the Settings preferences say, filled with a name, a status icon and a label, and given a close
 * button and a drag listener. The attached view is kept in mAlertView. The shared
 * AlertState.isAlertShown flag records that a frame was put up, and dismissAlertView checks it to
 * decide whether to stop the service.
 */
package callfilter.app.services

import alert.AlertState
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import callfilter.app.R
import kotlin.jvm.internal.Ref
import overlay.DragTouchListener
import com.google.firebase.crashlytics.FirebaseCrashlytics

class AlertService : Service() {

    /**
     * The overlay last attached by onStartCommand, or null if none was inflated; read by
     * dismissAlertView and by the next start request.
     */
    var mAlertView: View? = null

    /**
     * Puts the service in the foreground under id 1 with an ongoing, low-priority notification.
     * Tapping it restarts this service with CALL set to NOTE, which is not EXIT, so onStartCommand
     * takes the show branch with default extras.
     */
    fun showForegroundNotification() {

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent = Intent(this, AlertService::class.java)
        intent.putExtra("CALL", "NOTE")
        val pendingIntent = PendingIntent.getService(this, 3, intent, PendingIntent.FLAG_IMMUTABLE)

        val channelId = "CallFilter_service"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // A failure to create the channel is only recorded; the notification is still built
            // and posted on that channel id.
            try {
                val channel = NotificationChannel(channelId, getString(R.string.pas_ServiceName), NotificationManager.IMPORTANCE_DEFAULT)
                channel.enableLights(false)
                channel.setShowBadge(false)
                channel.enableVibration(false)
                channel.setSound(null, null)
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC)
                notificationManager.createNotificationChannel(channel)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        val notification = notificationBuilder.setOngoing(true).setTicker(null)
            .setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.pas_ServiceName))
            .setAutoCancel(false).setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.ic_launcher_foreground).setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentIntent(pendingIntent).build()

        startForeground(1, notification)
    }

    /**
     * Removes the foreground notification and detaches the overlay. The service stops itself only
     * when AlertState says an alert is shown, and it clears that flag first.
     */
    fun dismissAlertView() {

        stopForeground(true)
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager

        val alertView = mAlertView
        if (alertView != null) {
            try {
                // removeView throws IllegalArgumentException when the view is not attached, for
                // example after an earlier removal, so that case is recorded and ignored.
                windowManager.removeView(alertView)
            } catch (e: IllegalArgumentException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        if (AlertState.isAlertShown) {
            AlertState.isAlertShown = false
            stopSelf()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        TODO("Not yet implemented")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (intent != null) {

            // A missing CALL extra becomes an empty string, so only an explicit EXIT value takes
            // this branch.
            if (intent.getStringExtra("CALL") ?: "" == "EXIT") {

                // close service and imageView
                showForegroundNotification()
                // The notification posted just above is removed again inside dismissAlertView,
                // together with the overlay.
                dismissAlertView()

            } else {
                // get params
                val text = intent.getStringExtra("text") ?: ""
                // Without a type extra the value is 1, which selects the unwanted-call icon and
                // label below.
                val type = intent.getIntExtra("type", 1)
                val who = intent.getStringExtra("who") ?: ""

                showForegroundNotification()

                // init alert view
                val layoutParams: WindowManager.LayoutParams
                // From Android O, overlays from apps must use TYPE_APPLICATION_OVERLAY. In both
                // cases the window cannot take focus, so input goes to the window beneath, and the
                // area behind it is dimmed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                        PixelFormat.TRANSLUCENT
                    )
                } else {
                    layoutParams = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                        PixelFormat.TRANSLUCENT
                    )
                }

                val preferences = this.applicationContext?.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                val savedPositionX = preferences?.getInt("alertX", 0) ?: 0
                // With CENTER_VERTICAL gravity, y is an offset from the screen's vertical center,
                // so the default of -300 puts the frame above the middle; x is measured from the
                // start edge.
                val savedPositionY = preferences?.getInt("alertY", -300) ?: -300

                layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.START
                layoutParams.x = savedPositionX
                layoutParams.y = savedPositionY
                // Dims what lies behind the frame only slightly, on a scale from 0 (no dim) to 1
                // (fully dark).
                layoutParams.dimAmount = 0.1f

                val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater?
                val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
                // A mutable holder for the view, handed to DragTouchListener so that it shares the
                // same reference.
                val alertViewRef = Ref.ObjectRef<View>()
                // A frame still up from an earlier start is removed, so that it is not left on screen
                mAlertView?.let { try { windowManager.removeView(it) } catch (e: IllegalArgumentException) { FirebaseCrashlytics.getInstance().recordException(e) } }

                // if we can draw, then we show alert frame
                if (layoutInflater != null) {
                    // Without overlay permission, or when inflating or adding fails, the holder
                    // stays null. Every later ?. call then does nothing, yet the alert is still
                    // marked as shown and START_STICKY is returned.
                    if (Settings.canDrawOverlays(this)) {
                        try {
                            alertViewRef.element = layoutInflater.inflate(R.layout.alert_frame, null)
                            windowManager.addView(alertViewRef.element, layoutParams)
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }

                val statusText = alertViewRef.element?.findViewById<TextView>(R.id.textView21)
                val nameText = alertViewRef.element?.findViewById<TextView>(R.id.textView_name)
                nameText?.setText(text)
                val imageView = alertViewRef.element?.findViewById<ImageView>(R.id.imageView_status)

                // Type 1 shows the negative icon with the unwanted-call label and 5 the positive
                // icon with the allowed label; any other value, for example 3, shows the question
                // icon.
                when (type) {
                    1 -> {
                        imageView?.setImageResource(R.drawable.ic_negative)
                        statusText?.text = getString(R.string.pas_UnwantedCall)
                    }
                    5 -> {
                        imageView?.setImageResource(R.drawable.ic_positive)
                        statusText?.text = getString(R.string.pas_AllowedCall)
                    }
                    else -> {
                        imageView?.setImageResource(R.drawable.ic_question)
                        statusText?.text = getString(R.string.pas_NotDefCall)
                    }
                }

                // A non-empty who replaces the status label chosen above, but the icon stays as
                // picked by type.
                if (who != "") statusText?.text = who

                // make close button and close frame
                val closeButton = alertViewRef.element?.findViewById<ImageButton>(R.id.imageButtonClose)
                closeButton?.setImageResource(R.drawable.ic_window_close)
                closeButton?.setBackgroundColor(getColor(R.color.alertBack))
                closeButton?.setColorFilter(getColor(R.color.alertText))
                closeButton?.setOnClickListener {
                    // Closing from the button follows the same teardown as an EXIT request,
                    // including stopping the service.
                    dismissAlertView()
                }

                // make a frame movable
                val root = alertViewRef.element?.findViewById<ConstraintLayout>(R.id.root_container)
                // The listener gets the same layoutParams and window manager that were used to add
                // the frame.
                root?.setOnTouchListener(DragTouchListener(layoutParams, windowManager, alertViewRef, this))

                // kept so that dismissAlertView() can remove the frame later
                mAlertView = alertViewRef.element

                AlertState.isAlertShown = true
                // If the system kills the service, START_STICKY restarts it with a null intent,
                // which falls through to START_NOT_STICKY without drawing a frame.
                return START_STICKY
            }
        }
        // Reached for a null intent and after an EXIT request.
        return START_NOT_STICKY
    }
}
