package net.quaritor.mobicontrol.schedule;

/**
 * The current time schedules are evaluated against.
 */
public class ScheduleClock {

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
