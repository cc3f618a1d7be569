/*
 * Robolectric tests of the notification service. Starting it must register every channel with its
 * provider sound URI. Each posted notification must move to the channel chosen from its tag and
 * then its title. The system's enabled setting must be reported, and it must block posting.
 */
package org.fenteza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class TypedNotificationServiceTest {
    /**
     * setupService creates the service and runs onCreate, so the channels exist before each test
     * body runs.
     */
    private final TypedNotificationService service = Robolectric.setupService(TypedNotificationService.class);
    private final NotificationManager manager = service.getSystemService(NotificationManager.class);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    private Notification notification(String title) {
        // Every notification starts on the web channel; the tests check that the service reposts
        // it on a classified channel instead.
        return new Notification.Builder(service, "web")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .build();
    }

    @Test
    public void createsTheChannelsWithTheirSoundsOnStart() {
        for (String id : new String[]{"community", "computer", "federated", "tv"}) {
            NotificationChannel channel = manager.getNotificationChannel(id);
            // Each id's sound URI is the provider authority plus fu_, the id and .ogg, matching
            // the channel table.
            assertEquals(Uri.parse("content://org.fenteza.app.notificationsounds/fu_" + id + ".ogg"),
                    channel.getSound());
        }
    }

    @Test
    public void postsOnTheChannelOfTagThenTitleElseTheDefault() {
        // The tag Computer-7 wins over a title naming federated. The tag news matches nothing, so
        // the title decides. Hello matches nothing either, giving the default community.
        assertTrue(service.onNotifyNotificationWithChannel("Computer-7", 1, notification("Federated news"), "web"));
        assertTrue(service.onNotifyNotificationWithChannel("news", 2, notification("Federated news"), "web"));
        assertTrue(service.onNotifyNotificationWithChannel("news", 3, notification("Hello"), "web"));
        assertEquals("computer", notifications.getNotification("Computer-7", 1).getChannelId());
        assertEquals("federated", notifications.getNotification("news", 2).getChannelId());
        assertEquals("community", notifications.getNotification("news", 3).getChannelId());

        // Reposting with the same tag and id replaces the notification, so the count stays at
        // three while its channel becomes tv.
        service.onNotifyNotificationWithChannel("news", 3, notification("TV tonight"), "web");
        assertEquals(3, notifications.size());
        assertEquals("tv", notifications.getNotification("news", 3).getChannelId());
    }

    @Test
    public void followsAndObeysTheSystemSetting() {
        assertTrue(service.onAreNotificationsEnabled("https://example.org"));
        // With notifications disabled, a post is refused: the call returns false and nothing is
        // stored.
        notifications.setNotificationsEnabled(false);
        assertFalse(service.onAreNotificationsEnabled("https://example.org"));
        assertFalse(service.onNotifyNotificationWithChannel("tv", 1, notification("TV"), "web"));
        assertEquals(0, notifications.size());
    }
}
