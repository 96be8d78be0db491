package net.quaritor.mobicontrol.lockdown.profile;

import net.quaritor.mobicontrol.lockdown.LockdownProfile;

/**
 * The kiosk profile in use, once parsed.
 */
public class ProfileCache {
    private volatile LockdownProfile profile;

    /**
     * @return the profile in use, or null when none is.
     */
    public LockdownProfile get() {
        return profile;
    }

    public void put(final LockdownProfile profile) {
        this.profile = profile;
    }

    public void clear() {
        profile = null;
    }
}
