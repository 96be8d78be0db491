package net.quaritor.mobicontrol.lockdown;

import net.quaritor.mobicontrol.lockdown.exceptions.LockdownException;

/**
 * Puts the device into kiosk lockdown and reports whether it is in it.
 */
public interface LockdownProcessor {
    void applyLockdown() throws LockdownException;

    boolean isLockdownEnabled();

    boolean isLockdownActive();

    void startLockdown() throws LockdownException;
}
