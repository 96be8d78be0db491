/*
 * Handle to one scheduled task, which can cancel or reschedule it.
 */
package net.quaritor.mobicontrol.device;

public interface ScheduledTaskHandle {
    void cancel();
    void reschedule();
}
