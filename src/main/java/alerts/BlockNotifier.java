/*
 * Builds and posts one notification per blocked call. On Android O and later it first registers
 * the channel, then builds a notification whose tap opens addReview_question with the phone as an
 * extra, and posts it under a fixed id. The caller creates the notifier with a context and calls
 * show for each blocked call; nothing else is kept between calls.
 */
package alerts;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import callfilter.app.R;
import callfilter.app.addReview_question;

/** Posts the "blocked call" notification on its own channel. */
public final class BlockNotifier {
    public static final String CHANNEL_ID = "Blocked";
    /** Each blocked call replaces the previous notification. */
    public static final int NOTIFICATION_ID = 34;

    private final Context context;

    public BlockNotifier(Context context) {
        this.context = context;
    }

    /** Title names the phone; text is the reason (category, list or rule); a tap opens its review question. */
    public void show(String phone, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating a channel whose id already exists changes
        // nothing but its name, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.sBlockNotifyChannel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_negative)
                .setContentTitle(context.getString(R.string.sBlockNotifyTitle, phone))
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, 0,
                        new Intent(context, addReview_question.class).putExtra("phone", phone),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
