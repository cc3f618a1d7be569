/*
 * Builds a fixed table of notification channels, each tied to a bundled raw sound, registers them
 * with the system, and picks a channel for a notification from its tag or title. Channel sounds
 * are content URIs built from each definition's sound file name, so the sound provider and these
 * channels must agree on those names.
 */
package org.fenteza.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

/**
 * The notification channels, one per raw sound, and the choice of channel for a web
 * notification.
 */
final class NotificationChannels {
    /**
     * Immutable entry tying a channel id and visible name to a raw resource and to the file name
     * under which that sound is served.
     */
    static final class Definition {
        final String id;
        final String name;
        final String soundName;
        final String soundFile;
        final int soundRes;

        Definition(String id, String name, String soundName, int soundRes) {
            this.id = id;
            this.name = name;
            this.soundName = soundName;
            // The one path segment of the sound's URI.
            this.soundFile = soundName + ".ogg";
            this.soundRes = soundRes;
        }
    }

    // The first is the default channel.
    static final Definition[] DEFINITIONS = {
            new Definition("community", "Community", "fu_community", R.raw.fu_community),
            new Definition("computer", "Computer", "fu_computer", R.raw.fu_computer),
            new Definition("federated", "Federated", "fu_federated", R.raw.fu_federated),
            new Definition("tv", "TV", "fu_tv", R.raw.fu_tv),
    };

    private NotificationChannels() {
    }

    /**
     * Linear lookup by exact, case-sensitive id; it returns null when nothing matches, which
     * classify uses to skip a word.
     */
    static Definition definitionFor(String channelId) {
        for (Definition definition : DEFINITIONS) {
            if (definition.id.equals(channelId)) return definition;
        }
        return null;
    }

    /**
     * Reverse lookup from a URI's file name, for example fu_tv.ogg gives the tv entry; any other
     * name gives null.
     */
    static Definition definitionForSoundFile(String soundFile) {
        for (Definition definition : DEFINITIONS) {
            if (definition.soundFile.equals(soundFile)) return definition;
        }
        return null;
    }

    static Uri soundUri(Context context, Definition definition) {
        return Uri.parse("content://" + NotificationSoundProvider.AUTHORITY + "/" + definition.soundFile);
    }

    static void createAll(Context context) {
        // Before O there are no channels; the service sets the sound on each notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // One attribute set is shared by all channels and marks each sound as a notification
        // sonification.
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        for (Definition definition : DEFINITIONS) {
            NotificationChannel channel = new NotificationChannel(definition.id, definition.name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(soundUri(context, definition), attributes);
            // Creating a channel whose id already exists updates its name but keeps the sound it
            // was first given, so later calls cannot change a channel's sound.
            manager.createNotificationChannel(channel);
        }
    }

    // The tag decides first, then the title; words are split at anything not a letter or digit.
    static String classify(String tag, Notification notification) {
        // The title may be missing from the extras; a null title, like a null tag, is skipped.
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        for (CharSequence text : new CharSequence[]{tag, title}) {
            if (text == null) continue;
            // Lowercasing with Locale.ROOT turns the title TV into tv, and the tag Computer-7
            // splits into computer and 7, where computer matches. A text that starts with a
            // separator gives an empty first word, which matches no id.
            for (String word : text.toString().toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (definitionFor(word) != null) return word;
            }
        }
        // Neither text named a channel id, so the first definition, community, is used.
        return DEFINITIONS[0].id;
    }
}
