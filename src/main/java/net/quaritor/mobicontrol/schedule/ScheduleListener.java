package net.quaritor.mobicontrol.schedule;

/**
 * The job a schedule runs.
 */
public interface ScheduleListener {

    void execute();

    void onCancel();
}
