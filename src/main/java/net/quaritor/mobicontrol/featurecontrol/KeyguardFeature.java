/*
 * Subclasses the keyguard package's feature of the same simple name so that disabled-flag reads
 * come from the policy wrapper. Writes go to both the wrapper and DevicePolicyManager.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import java.util.Set;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.keyguard.FeatureKeys;
import net.quaritor.mobicontrol.featurecontrol.keyguard.KeyguardDisabledFlags;

public class KeyguardFeature extends net.quaritor.mobicontrol.featurecontrol.keyguard.KeyguardFeature {

    /**
     * Kept here so setDisabledFlags can also write through the platform API for the admin
     * component.
     */
    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName adminComponent;
    private final DevicePolicyServiceWrapper restrictions;

    @Inject
    public KeyguardFeature(DevicePolicyManager devicePolicyManager, @Admin ComponentName adminComponent,
            KeyguardDisabledFlags redactedPresetValues,
            @FeatureKeys Set<String> keys, DevicePolicyServiceWrapper restrictions)
    {
        super(devicePolicyManager, adminComponent, redactedPresetValues, keys);
        this.devicePolicyManager = devicePolicyManager;
        this.adminComponent = adminComponent;
        this.restrictions = restrictions;
    }

    @Override
    public int currentDisabledFlags(){
        // Reads from the wrapper only, so a change made directly on DevicePolicyManager elsewhere
        // is not seen here.
        return restrictions.getKeyguardDisabledFeatures();
    }

    @Override
    protected void setDisabledFlags(int flags){
        // The wrapper is updated first, then DevicePolicyManager for this admin; both receive the
        // same bit mask.
        restrictions.setKeyguardDisabledFeatures(flags);
        devicePolicyManager.setKeyguardDisabledFeatures(adminComponent, flags);
    }
}
