package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.strings.StringKey;

/**
 * The agent signed with the platform key ("Plus" agent) uses the platform's privileged API on any device.
 */
public class SignedAppMdmDetector implements MdmSupportProvider {

    public SignedAppMdmDetector(final Context context) {
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean providerSystemSigned) {
        return providerSystemSigned ? EnumSet.of(DeviceModel.SOTI_ANDROID_PLUS_MDM_116) : EnumSet.noneOf(DeviceModel.class);
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean providerSystemSigned) {
        return DeviceModel.SOTI_ANDROID_PLUS_MDM_116.listSupportedMdms();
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
        return providerSystemSigned;
    }

    @Override
    public boolean isSystemSigned(final boolean providerSystemSigned) {
        return providerSystemSigned;
    }

    @Override
    public Set<DeviceModel> allSupportedMdms(final boolean providerSystemSigned) {
        return supportedMdms(providerSystemSigned);
    }
}
