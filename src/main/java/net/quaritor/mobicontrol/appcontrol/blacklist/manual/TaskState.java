package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

/**
 * State of the polling task: not scheduled, polling, or held while the screen is off.
 */
public enum TaskState {
    DISABLED, RUNNING, PAUSED
}
