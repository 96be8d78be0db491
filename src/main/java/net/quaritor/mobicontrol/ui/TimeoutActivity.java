package net.quaritor.mobicontrol.ui;

import android.os.Bundle;

import net.quaritor.mobicontrol.util.CountdownTimer;

/**
 * Provides timeout to its subclasses. This timeout is being set as an extra in the Intent that starts the activity.
 */
@SuppressWarnings("StandardVariableNames")
public abstract class TimeoutActivity extends BaseFragmentActivity {
    /**
     * Int extra in seconds. Missing, zero or negative values leave the current timeout unchanged.
     */
    public static final String TIMEOUT_EXTRA = "net.quaritor.mobicontrol.ui.TimeoutActivity.TIMEOUT";

    private final CountdownTimer m_Timer = new CountdownTimer();

    protected TimeoutActivity() {
        // COMPLETE finishes and TICK reports the time left. Any other event is ignored.
        m_Timer.setListener(new CountdownTimer.TimerListener() {
            @Override
            public void onTimerEvent(CountdownTimer.TimerEvent event, int timerValue) {
                switch (event) {
                    case TIMER_EVENT_COMPLETE:
                        onTimerFinished();
                        break;
                    case TIMER_EVENT_TICK:
                        onTimerTick(timerValue);
                        break;
                }
            }
        });
    }

    protected TimeoutActivity(final int timeoutInSeconds) {
        // this() runs first so the listener is installed before the timeout is set.
        this();

        m_Timer.setTimeout(timeoutInSeconds);
    }

    public int getTimeLeft() {
        return m_Timer.getTimeLeft();
    }

    /**
     * Sets default timeout and restarts the timer.
     *
     * @param timeoutInSeconds a new timeout value.
     */
    public void setDefaultTimeout(final int timeoutInSeconds) {
        // Non-positive values are ignored entirely: the timeout is not changed and start() is not
        // called.
        if (timeoutInSeconds > 0) {
            m_Timer.setTimeout(timeoutInSeconds);
            m_Timer.start();
        }
    }

    /**
     * This method is called when the subclass can not interact anymore with the user because the timeout has elapsed. Default implementation is calling
     * {@code finish()}.
     */
    protected void onTimerFinished() {
        // Avoids a second finish() when the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * The method stops the timer
     */
    protected synchronized void stopTimer() {
        // Stops only a running timer. It is synchronized on the activity.
        if (!m_Timer.isStopped()) {
            m_Timer.stop();
        }
    }

    /**
     * Called whenever the timer ticks. The parameter contains the remaining time.
     *
     * @param timeLeft Remaining time.
     */
    protected abstract void onTimerTick(final int timeLeft);

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // -1 marks a missing extra. When the extra is not positive, the constructor or earlier
        // timeout stays.
        final int timeout = getIntent().getIntExtra(TIMEOUT_EXTRA, -1);
        if (timeout > 0) {
            m_Timer.setTimeout(timeout);
        }
        // Started only after the subclass's onCreate has completed; without any timeout it does
        // not run.
        m_Timer.start();
    }

    @Override
    protected void onDestroy() {
        // Stopped before teardown so the timer's listener, which calls back into this activity, is
        // not left running.
        stopTimer();
        super.onDestroy();
    }
}
