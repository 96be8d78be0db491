package net.quaritor.mobicontrol.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationPosterTest {

    private Context context;
    private NotificationManager notificationManager;
    private NotificationPoster poster;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        poster = new NotificationPoster(new PendingIntentFactory(context), notificationManager, context);
    }

    @Test
    public void postedNotificationIsInTheStatusBarUntilCancelled() {
        poster.post(new NotificationBuilder().setNotificationId(5).setTitle("Title").setMessage("Message").build());

        final ShadowNotificationManager shadow = Shadows.shadowOf(notificationManager);
        final Notification posted = shadow.getNotification(5);
        assertNotNull(posted);
        assertEquals("Title", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(NotificationChannels.getDefaultChannelId(context), posted.getChannelId());

        poster.cancel(5);
        assertNull(shadow.getNotification(5));
    }

    @Test
    public void notificationWithIntentOpensItsActivityAndKeepsItsFlags() {
        final NotificationBase notification = new NotificationWithIntentBuilder(new Intent(Intent.ACTION_VIEW))
                .setNotificationId(7).setMessage("m").setClearable().build();

        // setClearable alone: removed on tap, not silent.
        assertTrue(notification.isAutoCancel());
        assertTrue(notification.isVibrate());

        poster.post(notification);
        final Notification posted = Shadows.shadowOf(notificationManager).getNotification(7);
        assertNotNull(posted.contentIntent);
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void alertingNotificationShowsLightsWithoutTheDefaultSound() {
        poster.post(new NotificationBuilder().setNotificationId(9).setMessage("m").build());

        final Notification posted = Shadows.shadowOf(notificationManager).getNotification(9);
        assertEquals(0, posted.defaults & Notification.DEFAULT_SOUND);
        assertTrue((posted.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
    }

    @Test
    public void defaultsAreQuietUntilAlertsAreEnabled() {
        final NotificationBuilder builder = new NotificationBuilder().setMessage("m").applyDefaults();
        final NotificationBase quiet = builder.build();
        assertEquals(588395555, quiet.getId());
        assertFalse(quiet.isVibrate());
        assertTrue(quiet.isOnlyAlertOnce());

        final NotificationBase loud = builder.enableAlerts().setHighPriority().build();
        assertTrue(loud.isVibrate());
        assertFalse(loud.isOnlyAlertOnce());
    }

    @Test(expected = IllegalArgumentException.class)
    public void notificationWithoutIdIsRejected() {
        new NotificationBuilder().setMessage("m").build();
    }
}
