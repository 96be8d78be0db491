package net.quaritor.mobicontrol.location;

import android.os.Handler;
import android.os.HandlerThread;

/** A wrapper class for handler backed by one thread. */
public final class BackgroundHandler {
    private final Handler handler;

    /**
     * Creates handler of one thread
     *
     * @param name
     *            the name of the handler thread
     */

    public BackgroundHandler(final String name) {
        HandlerThread thread = new HandlerThread(name);
        // Daemon so this thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
        // The thread must be started first; getLooper then waits until its looper exists.
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * Returns the handler.
     *
     * @return handler
     */
    public Handler getHandler() {
        return this.handler;
    }
}
