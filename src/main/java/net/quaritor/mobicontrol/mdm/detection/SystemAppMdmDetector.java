package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.strings.StringKey;

/**
 * The agent installed as a system application holds platform permissions. Detects no management
 * API and names no vendor.
 */
public class SystemAppMdmDetector implements MdmSupportProvider {

    private final boolean systemApp;

    public SystemAppMdmDetector(final Context context) {
        final ApplicationInfo info = context.getApplicationInfo();
        this.systemApp = info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean providerSystemSigned) {
        return EnumSet.noneOf(DeviceModel.class);
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean providerSystemSigned) {
        return EnumSet.noneOf(DeviceModel.class);
    }

    @Override
    public StringKey getVendorInfo() {
        return null;
    }

    @Override
    public Vendor getBrand() {
        return null;
    }

    @Override
    public boolean isCompatible(final boolean providerSystemSigned) {
        return systemApp;
    }

    @Override
    public boolean isSystemSigned(final boolean providerSystemSigned) {
        return systemApp;
    }

    @Override
    public Set<DeviceModel> allSupportedMdms(final boolean providerSystemSigned) {
        return EnumSet.noneOf(DeviceModel.class);
    }
}
