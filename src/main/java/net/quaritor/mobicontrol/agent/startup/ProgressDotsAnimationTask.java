/*
 * Background task that counts up one step at a time, sleeping delayMs between steps, and on each
 * published step shows both text views and sets the dots view to a row of dots. The loop ends once
 * stop() sets the volatile flag or the task is cancelled.
 */
package net.quaritor.mobicontrol.agent.startup;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Cycles a row of progress dots until it is stopped or cancelled.
 */
class ProgressDotsAnimationTask extends AsyncTask<Void, Integer, Void> implements Stoppable {
    private static final int DOT_COUNT = 3;

    private final AtomicReference<TextView> progressionTextView = new AtomicReference<>();
    private final AtomicReference<TextView> dotsView = new AtomicReference<>();

    private final int delayMs;
    private volatile boolean stopped;

    ProgressDotsAnimationTask(final TextView progressionTextView, final TextView dotsView, final int delayMs) {
        this.progressionTextView.set(progressionTextView);
        this.dotsView.set(dotsView);
        this.delayMs = delayMs;
        this.stopped = false;
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    protected Void doInBackground(final Void... params) {

        // Each pass checks cancellation and the stop flag before publishing, so at most one more
        // update is published after a stop.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if (isCancelled()) {
                return null;
            }
            if (stopped) {
                return null;
            }
            publishProgress(i);
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag lets the loop reach its next check, where a
                // cancel(true) already shows as cancelled.
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {

        super.onProgressUpdate(values);
        StringBuilder dotsProgressBuilder = new StringBuilder(DOT_COUNT);
        // Step i fills the first (i mod 3) + 1 places with dots and the rest with spaces. For
        // example, 0 gives a dot and two spaces, 2 gives three dots, and 3 starts over with one
        // dot.
        int n = values[0] % DOT_COUNT;
        for (int i = 0; i < (DOT_COUNT); i++) {
            dotsProgressBuilder.append(i > n ? ' ' : '.');
        }

        // Updates already queued when stop() runs are dropped here, so the views stay unchanged
        // after stopping.
        if (!stopped) {
            progressionTextView.get().setVisibility(View.VISIBLE);
            dotsView.get().setVisibility(View.VISIBLE);
            dotsView.get().setText(dotsProgressBuilder.toString());
        }
    }
}
