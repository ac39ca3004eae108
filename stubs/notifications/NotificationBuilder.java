// Stand-in for androidx's NotificationCompat.Builder under a shrunk name: the fields and setters
// ScreeningService.logCallAndAsk uses, built through the real NotificationCompat.Builder.
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

public class NotificationBuilder {
    /** Callers set notification.icon: the small icon. */
    public final Notification notification = new Notification();
    public int color;
    public PendingIntent contentIntent;

    private final Context context;
    private final String channelId;
    private final List<NotificationCompat.Action> actions = new ArrayList<>();
    private CharSequence title;
    private CharSequence text;
    private Bitmap largeIcon;
    private int flags;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public NotificationBuilder setFlag(int flag, boolean on) {
        flags = on ? (flags | flag) : (flags & ~flag);
        return this;
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        this.text = text;
        return this;
    }

    public NotificationBuilder setLargeIcon(Bitmap icon) {
        this.largeIcon = icon;
        return this;
    }

    public NotificationBuilder addAction(int icon, CharSequence title, PendingIntent intent) {
        actions.add(new NotificationCompat.Action(icon, title, intent));
        return this;
    }

    public Notification build() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setColor(color)
                .setContentIntent(contentIntent)
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(largeIcon);
        for (NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }
        Notification built = builder.build();
        built.flags |= flags;
        return built;
    }
}
