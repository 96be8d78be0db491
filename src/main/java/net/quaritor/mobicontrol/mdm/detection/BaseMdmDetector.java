package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.strings.StringKey;

/**
 * Detector for a vendor whose device management API the agent reaches through its vendor plugin
 * package ("net.quaritor.mobicontrol.enterprise." + vendor). Compatible on the vendor's devices.
 */
public abstract class BaseMdmDetector implements MdmSupportProvider {

    static final String PLUGIN_PACKAGE_PREFIX = "net.quaritor.mobicontrol.enterprise.";

    private final Vendor vendor;
    /** The vendor plugin package, or null when it is not installed. */
    protected final PackageInfo packageInfo;

    protected BaseMdmDetector(final Context context, final Vendor vendor) {
        this.vendor = vendor;
        this.packageInfo = readPackageInfo(context.getPackageManager(),
                PLUGIN_PACKAGE_PREFIX + vendor.name().toLowerCase(Locale.ENGLISH));
    }

    static PackageInfo readPackageInfo(final PackageManager packageManager, final String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when the vendor plugin package is installed.
     */
    protected boolean isLgPackage(final PackageInfo info) {
        return info != null;
    }

    /**
     * The model when the vendor plugin is installed, else none.
     */
    protected Set<DeviceModel> detectWithPlugin(final DeviceModel model) {
        return packageInfo != null ? EnumSet.of(model) : EnumSet.noneOf(DeviceModel.class);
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
        return vendor == ManufacturerMdmDetector.vendorOf(Build.MANUFACTURER);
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
