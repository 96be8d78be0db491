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
 * The device's vendor, from its manufacturer name. Detects no management API itself.
 */
public class ManufacturerMdmDetector implements MdmSupportProvider {

    /** LG Electronics reports itself as "LGE". */
    private static final String LG_ELECTRONICS = "lge";

    private final Vendor vendor;

    public ManufacturerMdmDetector(final Context context) {
        this.vendor = vendorOf(Build.MANUFACTURER);
    }

    static Vendor vendorOf(final String manufacturer) {
        if (manufacturer == null) {
            return null;
        }
        final String name = manufacturer.trim().toLowerCase(Locale.ENGLISH);
        if (name.equals(LG_ELECTRONICS)) {
            return Vendor.LG;
        }
        for (final Vendor candidate : Vendor.values()) {
            if (name.startsWith(candidate.name().toLowerCase(Locale.ENGLISH))) {
                return candidate;
            }
        }
        return null;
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
        return vendor;
    }

    @Override
    public boolean isCompatible(final boolean providerSystemSigned) {
        return vendor != null;
    }

    @Override
    public boolean isSystemSigned(final boolean providerSystemSigned) {
        return providerSystemSigned;
    }

    @Override
    public Set<DeviceModel> allSupportedMdms(final boolean providerSystemSigned) {
        return EnumSet.noneOf(DeviceModel.class);
    }
}
