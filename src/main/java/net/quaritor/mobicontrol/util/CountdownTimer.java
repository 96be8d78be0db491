package net.quaritor.mobicontrol.util;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;

/**
 * Counts down whole seconds on the main thread. While running, the listener gets
 * TIMER_EVENT_TICK with the seconds left after each second, and TIMER_EVENT_COMPLETE (with 0) when
 * none is left; the timer then stops. Starting again restarts from the full timeout.
 */
public class CountdownTimer {

    private static final long TICK_MILLIS = 1000L;

    /**
     * What happened to the timer.
     */
    public enum TimerEvent {
        TIMER_EVENT_TICK,
        TIMER_EVENT_COMPLETE
    }

    /**
     * Receives the timer's events on the main thread.
     */
    public interface TimerListener {
        void onTimerEvent(TimerEvent event, int timerValue);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTick;
    private TimerListener listener;
    private int timeoutSeconds;
    private int timeLeft;
    private boolean stopped = true;

    @Inject
    public CountdownTimer() {
    }

    public synchronized void setListener(final TimerListener listener) {
        this.listener = listener;
    }

    public synchronized void setTimeout(final int seconds) {
        this.timeoutSeconds = seconds;
    }

    public synchronized int getTimeLeft() {
        return timeLeft;
    }

    public synchronized boolean isStopped() {
        return stopped;
    }

    /**
     * (Re)starts the countdown from the timeout set last.
     */
    public synchronized void start() {
        handler.removeCallbacks(tick);
        if (timeoutSeconds <= 0) {
            // No timeout: nothing counts down and nothing completes.
            timeLeft = 0;
            stopped = true;
            return;
        }
        timeLeft = timeoutSeconds;
        stopped = false;
        handler.postDelayed(tick, TICK_MILLIS);
    }

    /**
     * Sets the timeout in milliseconds (rounded up to whole seconds) and starts.
     */
    public synchronized void start(final int timeoutMillis) {
        setTimeout((int) ((timeoutMillis + TICK_MILLIS - 1) / TICK_MILLIS));
        start();
    }

    /**
     * Stops without a COMPLETE event.
     */
    public synchronized void stop() {
        handler.removeCallbacks(tick);
        stopped = true;
    }

    private void onTick() {
        final TimerListener current;
        final TimerEvent event;
        final int value;
        synchronized (this) {
            if (stopped) {
                return;
            }
            timeLeft = Math.max(0, timeLeft - 1);
            value = timeLeft;
            if (timeLeft == 0) {
                stopped = true;
                event = TimerEvent.TIMER_EVENT_COMPLETE;
            } else {
                event = TimerEvent.TIMER_EVENT_TICK;
                handler.postDelayed(tick, TICK_MILLIS);
            }
            current = listener;
        }
        if (current != null) {
            current.onTimerEvent(event, value);
        }
    }
}
