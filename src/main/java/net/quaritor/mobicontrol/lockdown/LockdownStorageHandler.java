package net.quaritor.mobicontrol.lockdown;

import net.quaritor.mobicontrol.lockdown.exceptions.LockdownException;

/**
 * Keeps the kiosk profile in use: stores which one it is and loads it for the kiosk.
 */
public interface LockdownStorageHandler {
    /**
     * Makes the profile with this template page the one in use.
     */
    void storeProfile(String name, String templatePath) throws LockdownException;

    /**
     * Loads the stored profile for the kiosk (none when no profile is stored).
     */
    void loadProfile() throws LockdownException;
}
