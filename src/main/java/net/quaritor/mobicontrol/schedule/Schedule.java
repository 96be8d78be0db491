package net.quaritor.mobicontrol.schedule;

/**
 * When a scheduled job runs.
 */
public interface Schedule {

    String getScheduleName();

    boolean isRepeating();

    boolean isDue(long currentTime);

    long nextRunTime(long baseTime);
}
