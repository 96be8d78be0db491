package net.quaritor.mobicontrol.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {

    @Test
    public void aTimerWithoutTimeoutNeverCompletesAndOneWithATimeoutCountsDown() {
        final List<String> events = new ArrayList<>();
        final CountdownTimer timer = new CountdownTimer();
        timer.setListener((event, value) -> events.add(event + " " + value));

        timer.start();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(events.isEmpty());

        timer.setTimeout(2);
        timer.start();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        final List<String> expected = new ArrayList<>();
        expected.add("TIMER_EVENT_TICK 1");
        expected.add("TIMER_EVENT_COMPLETE 0");
        assertEquals(expected, events);
        assertTrue(timer.isStopped());
    }
}
