package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;

import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.strings.StringKey;

/**
 * Detector for devices whose management API comes with a vendor package on the device; the model
 * depends on the brand the device is sold under.
 */
public abstract class BrandMdmDetector implements MdmSupportProvider {

    private final Vendor vendor;
    private final String vendorPackage;
    private final Context context;

    protected BrandMdmDetector(final Vendor vendor, final String vendorPackage, final Context context) {
        this.vendor = vendor;
        this.vendorPackage = vendorPackage;
        this.context = context;
    }

    protected DeviceModel detectForBrand(final boolean providerSystemSigned, final String brandCode) {
        return detectByBrandCode(providerSystemSigned, brandCode);
    }

    protected abstract DeviceModel detectByBrandCode(boolean providerSystemSigned, String brandCode);

    /**
     * True when the vendor package is installed.
     */
    protected boolean isEmdkPresent() {
        return BaseMdmDetector.readPackageInfo(context.getPackageManager(), vendorPackage) != null;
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
        return isEmdkPresent();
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
