package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;
import android.os.Build;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.strings.StringKey;

/**
 * A Zebra device whose firmware carries the agent signed with the vendor's platform key.
 */
public class OemServiceMdmDetector implements MdmSupportProvider {

    private final String manufacturer;

    public OemServiceMdmDetector(final Context context) {
        this.manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean providerSystemSigned) {
        return providerSystemSigned ? EnumSet.of(DeviceModel.ZEBRA_PLUS) : EnumSet.noneOf(DeviceModel.class);
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean providerSystemSigned) {
        return DeviceModel.ZEBRA_PLUS.listSupportedMdms();
    }

    @Override
    public StringKey getVendorInfo() {
        return null;
    }

    @Override
    public Vendor getBrand() {
        return Vendor.ZEBRA;
    }

    @Override
    public boolean isCompatible(final boolean providerSystemSigned) {
        return providerSystemSigned && manufacturer.startsWith("zebra");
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
