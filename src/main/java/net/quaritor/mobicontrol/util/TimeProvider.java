package net.quaritor.mobicontrol.util;

/**
 * The system wall clock.
 */
public class TimeProvider {

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
