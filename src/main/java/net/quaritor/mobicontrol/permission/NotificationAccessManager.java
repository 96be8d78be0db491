package net.quaritor.mobicontrol.permission;

/**
 * Reads and changes one special app access (notification access, draw over, write settings, usage
 * stats); the modules bind one implementation per name.
 */
public interface NotificationAccessManager {
    boolean isEnabled();

    /**
     * Turns the access on, silently where the device allows it, else by asking the user.
     */
    void enable();

    void disable();

    /**
     * Asks for the access when it is not held yet.
     */
    void requestAccess();
}
