/*
 * Schedules a named Runnable for a string-given time, returning its handle.
 */
package net.quaritor.mobicontrol.device;

public interface ScheduledTaskFactory {
    ScheduledTaskHandle schedule(String name, String when, Runnable task);
}
