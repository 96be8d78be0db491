package net.quaritor.mobiscan.ui.camera;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanning screen when nothing was scanned for five minutes while it was shown.
 */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;
    private boolean running;

    public InactivityTimer(final Activity activity) {
        this.finisher = activity::finish;
    }

    /**
     * Starts the five minutes again.
     */
    public synchronized void onActivity() {
        handler.removeCallbacks(finisher);
        if (running) {
            handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
        }
    }

    public synchronized void onResume() {
        running = true;
        onActivity();
    }

    public synchronized void onPause() {
        running = false;
        handler.removeCallbacks(finisher);
    }

    public synchronized void shutdown() {
        onPause();
    }
}
