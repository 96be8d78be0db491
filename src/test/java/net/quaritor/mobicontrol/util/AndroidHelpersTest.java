package net.quaritor.mobicontrol.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.messagebus.MessageBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

    @Test
    public void bundleTextRoundTripsAndBadTextIsAbsent() {
        final Context context = RuntimeEnvironment.getApplication();
        final MessageBundle message = new MessageBundle().putString("id", "a1").putInt("n", 3)
                .put("inner", new MessageBundle().putBoolean("flag", true));

        final Bundle bundle = BundleStore.load(context, BundleStore.serialize(MessageBundles.toBundle(message))).get();
        final MessageBundle back = BundleStore.fromBundle(bundle);

        assertEquals("a1", back.getString("id"));
        assertEquals(3, back.getInt("n", 0));
        assertEquals(true, ((MessageBundle) back.get("inner")).getBoolean("flag", false));
        assertFalse(BundleStore.load(context, "").isPresent());
        assertFalse(BundleStore.load(context, "not-a-parcel").isPresent());
    }

    @Test
    public void editorCreatedWithClearReplacesTheWholeStore() {
        final Preferences store = new DeviceProtectedStore("util-test", RuntimeEnvironment.getApplication());
        store.commit(new PreferencesEditor(false).putString("a", "1").putInt("b", 2));
        store.commit(new PreferencesEditor(false).putLong("c", 3L));
        assertEquals(3, store.getStringSet().size());

        store.commit(new PreferencesEditor(true).putString("d", "4"));
        assertEquals("4", store.getString("d", null));
        assertEquals(0, store.getInt("b", 0));
        assertEquals(1, store.getStringSet().size());
    }

    @Test
    public void countdownTicksEachSecondThenCompletesOnce() {
        final List<String> events = new ArrayList<>();
        final CountdownTimer timer = new CountdownTimer();
        timer.setListener((event, value) -> events.add(event + ":" + value));
        timer.setTimeout(3);
        timer.start();

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("[TIMER_EVENT_TICK:2, TIMER_EVENT_TICK:1, TIMER_EVENT_COMPLETE:0]", events.toString());
        assertEquals(true, timer.isStopped());
    }
}
