package net.quaritor.mobicontrol.mdm.detection;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.strings.StringKey;

/**
 * The platform's own management API (Android Enterprise): the agent as device owner of a fully
 * managed device, or as profile owner of a work profile, on an organization-owned device or not; a
 * work profile whose admin holds affiliation ids (set when the device owner created it, Android 8
 * and later) is the work profile of a company-owned (COPE) device. Present on every device; without
 * either role it detects no model.
 */
public class PlatformMdmDetector implements MdmSupportProvider {

    private final Context context;
    private final DevicePolicyManager devicePolicyManager;

    public PlatformMdmDetector(final Context context) {
        this.context = context;
        this.devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean providerSystemSigned) {
        final Set<DeviceModel> models = EnumSet.noneOf(DeviceModel.class);
        if (devicePolicyManager == null) {
            return models;
        }
        final String packageName = context.getPackageName();
        if (devicePolicyManager.isDeviceOwnerApp(packageName)) {
            models.add(DeviceModel.AFW_MANAGED_DEVICE);
        } else if (devicePolicyManager.isProfileOwnerApp(packageName)) {
            if (AfwOrgOwnedDetector.isOrgOwnedWithProfile(devicePolicyManager)) {
                models.add(DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE);
            } else {
                models.add(isAffiliated(packageName) ? DeviceModel.AFW_COPE_MANAGED_PROFILE : DeviceModel.AFW_MANAGED_PROFILE);
            }
        }
        return models;
    }

    private boolean isAffiliated(final String packageName) {
        final List<ComponentName> admins = devicePolicyManager.getActiveAdmins();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || admins == null) {
            return false;
        }
        for (final ComponentName admin : admins) {
            if (admin.getPackageName().equals(packageName) && !devicePolicyManager.getAffiliationIds(admin).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean providerSystemSigned) {
        return detectMdm(providerSystemSigned);
    }

    @Override
    public StringKey getVendorInfo() {
        return null;
    }

    @Override
    public Vendor getBrand() {
        return Vendor.GOOGLE;
    }

    @Override
    public boolean isCompatible(final boolean providerSystemSigned) {
        return true;
    }

    @Override
    public boolean isSystemSigned(final boolean providerSystemSigned) {
        return providerSystemSigned;
    }

    @Override
    public Set<DeviceModel> allSupportedMdms(final boolean providerSystemSigned) {
        return detectMdm(providerSystemSigned);
    }
}
