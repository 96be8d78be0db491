package net.quaritor.mobicontrol.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import net.quaritor.mobicontrol.log.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusBarNotificationManagerTest {

    @Test
    public void postingDoesNotCancelTheNotificationWithThatKey() {
        final SotiStatusBarNotificationListenerService listener =
                Robolectric.buildService(SotiStatusBarNotificationListenerService.class).get();
        listener.onListenerConnected();
        final String key = shadowOf(listener).addActiveNotification("com.example", 1, new Notification());
        try {
            new StatusBarNotificationManager(RuntimeEnvironment.getApplication(), new Logger2())
                    .postNotification(new SotiStatusBarNotification.Builder().setKey(key).build());
            fail("posting is not supported");
        } catch (final NotificationException expected) {
            assertEquals(1, listener.getActiveNotifications().length);
        } finally {
            listener.onDestroy();
        }
    }
}
