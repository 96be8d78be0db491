package net.quaritor.mobicontrol.util;

/**
 * Runs work on the UI thread.
 */
public interface UiRunner {
    void post(Runnable runnable);
}
