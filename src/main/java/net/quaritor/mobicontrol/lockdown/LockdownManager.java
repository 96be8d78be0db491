package net.quaritor.mobicontrol.lockdown;

import net.quaritor.mobicontrol.lockdown.exceptions.LockdownException;

/**
 * Makes the kiosk the device's home screen and takes it back.
 */
public interface LockdownManager {
    void enableKioskActivity();

    void disableKioskActivity();

    /**
     * Clears the recent screens and starts the kiosk.
     */
    void lockAndStartKiosk() throws LockdownException;

    void launchMainActivity();

    /**
     * Lets the other home screens start again.
     */
    void enableLaunchers();

    /**
     * Keeps the other home screens from starting, so only the kiosk can come up.
     */
    void secureScreen();
}
