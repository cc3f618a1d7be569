/*
 * Posts delegated web notifications on a channel picked for each notification. From Android O the
 * notification is rebuilt with that channel id, because the channel carries the sound. Below O,
 * where channels do not exist, the sound URI is set on the notification directly.
 */
package org.fenteza.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.google.androidbrowserhelper.trusted.DelegationService;

/**
 * Delegation service that posts web notifications on the channel chosen by
 * {@link NotificationChannels#classify}. Channels are created before each
 * notification is posted, and nothing is posted while notifications are
 * disabled.
 */
public final class TypedNotificationService extends DelegationService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Channels are created as soon as the service starts, before any delegated call arrives.
        NotificationChannels.createAll(this);
    }

    @Override
    public boolean onAreNotificationsEnabled(String scope) {
        return NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    @Override
    public boolean onNotifyNotificationWithChannel(String tag, int id,
            Notification notification, String channel) {
        NotificationManagerCompat compat = NotificationManagerCompat.from(this);
        if (!compat.areNotificationsEnabled()) {
            return false; // notifications disabled: post nothing
        }
        // Channels are recreated on every post so the chosen channel exists when the notification
        // is sent.
        NotificationChannels.createAll(this);
        // The channel comes from classify using the tag and the notification's content.
        String channelId = NotificationChannels.classify(tag, notification);
        NotificationChannels.Definition definition =
                NotificationChannels.definitionFor(channelId);
        Notification adjusted = notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            adjusted = Notification.Builder.recoverBuilder(this, notification)
                    .setChannelId(channelId)
                    .build();
        } else {
            // This branch edits the passed notification object itself, since adjusted still refers
            // to it.
            adjusted.sound = NotificationChannels.soundUri(this, definition);
        }
        // Posting with the same tag and id replaces an earlier notification with that pair.
        getSystemService(NotificationManager.class).notify(tag, id, adjusted);
        return true;
    }
}
