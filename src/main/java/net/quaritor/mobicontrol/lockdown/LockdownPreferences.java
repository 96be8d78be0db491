package net.quaritor.mobicontrol.lockdown;

import java.util.Set;

/**
 * What the lockdown policy allows to run while the device is locked down.
 */
public interface LockdownPreferences {
    /**
     * @return the packages the kiosk profile opens; app restrictions leave them alone.
     */
    Set<String> getLockdownPackages();
}
