/*
 * Recognises an Android for Work organization-owned device with a managed profile. isCompatible
 * requires three things: the base detector's check, Android 11 (R) or later, and a true result
 * from the reflective DevicePolicyManager.isOrganizationOwnedDeviceWithManagedProfile call.
 * detectMdm reports that single model and supportedMdms lists what it supports.
 */
package net.quaritor.mobicontrol.mdm.detection;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.preferences.PrefsStore;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static net.quaritor.mobicontrol.mdm.DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE;

public class AfwOrgOwnedDetector extends VendorMdmDetector {

    private static final Logger LOG = LoggerFactory.getLogger(AfwOrgOwnedDetector.class);
    private final DevicePolicyManager devicePolicyManager;

    public AfwOrgOwnedDetector(final Context context, final ServerVersionStore remoteControlConfig,
                               final PrefsStore injectionPrefs) {
        super(context, remoteControlConfig, injectionPrefs);
        // Fetched once at construction and reused by every compatibility check.
        this.devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    @Override
    public boolean isCompatible(final boolean providerSystemSigned) {
        // Short-circuits, so the device policy query runs only when the base check passes.
        return super.isCompatible(providerSystemSigned) && hasOrgOwnedProfile();
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean providerSystemSigned) {
        // Ignores the signing flag and always reports the organization-owned profile model.
        return EnumSet.of(AFW_ORGANIZATION_OWNED_MANAGED_PROFILE);
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean providerSystemSigned) {
        return AFW_ORGANIZATION_OWNED_MANAGED_PROFILE.listSupportedMdms();
    }

    private boolean hasOrgOwnedProfile() {
        // The SDK check comes first, so the reflective lookup is skipped below API 30, where the
        // platform method does not exist and the lookup would fail and log an error.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isOrgOwnedWithProfile(devicePolicyManager);
    }

    public static boolean isOrgOwnedWithProfile(final DevicePolicyManager dpmanager) {
        boolean isManagedProfile = false;
        try {
            // Looked up by name through reflection. Any failure, including a missing method or a
            // null manager, is logged and leaves the result false.
            final Method method = dpmanager.getClass().getMethod("isOrganizationOwnedDeviceWithManagedProfile");
            isManagedProfile = (boolean) method.invoke(dpmanager);
        } catch (final Exception e) {
            LOG.error("Unexpected reflection error", e);
        }
        return isManagedProfile;
    }
}
