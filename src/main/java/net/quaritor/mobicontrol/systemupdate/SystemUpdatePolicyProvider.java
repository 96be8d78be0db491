/*
 * Builds the policy purely from stored settings. The stored integer type is mapped to a policy
 * type and combined with the stored start and end times through the factory. Freeze periods are
 * not read here.
 */
package net.quaritor.mobicontrol.systemupdate;

import android.app.admin.SystemUpdatePolicy;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * System update policy provider which reads settings and constructs associated {@link SystemUpdatePolicy}.
 */
public class SystemUpdatePolicyProvider
        extends SystemUpdatePolicySettings
        implements SystemUpdatePolicySource {

    @Inject
    public SystemUpdatePolicyProvider(SettingsStore settings) {
        super(settings);
    }

    @Override
    public Optional<SystemUpdatePolicy> getPolicy() throws SystemUpdatePolicyException {
        return SystemUpdatePolicyFactory.createPolicy(SystemUpdatePolicyType.fromMcType(getPolicyType()), getStartTime(), getEndTime());
    }
}
