package com.garleno.sharedlibrary.backwards_compatibility;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * Automatically provides access to newer/convenience Android notification features by using compatible
 * libraries and code based on the build platform. Provides a way around not having access to features
 * available across various Android versions. See {@link Notification} for more information.
 */
public class BackwardsCompatibilityNotification {
    /**
     * Builds the notification but does not post it; the caller must hand it to the notification
     * manager.
     */
    public static Notification createNewNotification(Context context, int smallIcon, PendingIntent contentIntent,
                                                     int color, boolean isOngoing, boolean autoCancel,
                                                     String contentTitle, String contentText, String notificationCategory,
                                                     String channelId) {

        // "foreground" is only the initial channel. setChannelId below replaces it, so the
        // channelId argument is the channel that takes effect.
        NotificationCompat.Builder blueprint = new NotificationCompat.Builder(context, "foreground");

        blueprint.setSmallIcon(smallIcon)
                .setContentIntent(contentIntent)
                .setColor(color)
                .setOngoing(isOngoing)
                .setAutoCancel(autoCancel)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setCategory(notificationCategory)
                .setChannelId(channelId);

        return blueprint.build();
    }
}
