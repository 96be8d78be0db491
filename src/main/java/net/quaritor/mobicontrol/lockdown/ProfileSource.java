package net.quaritor.mobicontrol.lockdown;

/**
 * Source of the kiosk profile in use.
 */
public interface ProfileSource {
    /**
     * @return the profile in use, or null when none is.
     */
    LockdownProfile getProfile();
}
