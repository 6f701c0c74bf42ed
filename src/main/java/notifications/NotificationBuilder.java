/*
 * Collects a notification's parts. Icon and flags go on the public notification field,
 * contentIntent is assigned directly, and title and text go through setters. build() makes a new
 * NotificationCompat notification on each call, so one builder can be rebuilt after every change
 * of text.
 */
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/** Builds the service's notification: icon and flags set on `notification`, then title, text and tap intent. */
public final class NotificationBuilder {
    public final Notification notification = new Notification();
    public PendingIntent contentIntent;
    private final Context context;
    private final String channelId;
    private CharSequence contentTitle;
    private CharSequence contentText;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public NotificationBuilder setFlag(int mask, boolean value) {
        // Sets or clears only the mask's bits. For example, flags 0b11 with mask 0b10 and false
        // give 0b01.
        notification.flags = value ? notification.flags | mask : notification.flags & ~mask;
        return this;
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        contentTitle = title;
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        contentText = text;
        return this;
    }

    public Notification build() {
        Notification built = new NotificationCompat.Builder(context, channelId).setSmallIcon(notification.icon)
                .setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
        // Assigned after building, so the flags collected through setFlag replace whatever flags
        // the compat builder chose.
        built.flags = notification.flags;
        return built;
    }
}
