package net.quaritor.mobicontrol.systemupdate;

import android.app.admin.SystemUpdatePolicy;

import com.google.common.base.Optional;

/**
 * Reads device system update policy settings and creates associated {@code SystemUpdatePolicy}.
 */
public interface SystemUpdatePolicySource {

    /**
     * Absent means no policy should be set. Controllers treat it as clearing the current one.
     */
    Optional<SystemUpdatePolicy> getPolicy() throws SystemUpdatePolicyException;
    
    int getVersion();
}
