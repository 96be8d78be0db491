package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;
import android.os.Build;

import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.device.DeviceVersionMapper;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.strings.StringKey;

/**
 * The enterprise extension package ("net.quaritor.mobicontrol.enterprise"): it offers the platform's
 * enterprise API of the running platform version (see {@link DeviceVersionMapper}).
 */
public class ExtensionMdmDetector implements MdmSupportProvider {

    static final String EXTENSION_PACKAGE = "net.quaritor.mobicontrol.enterprise";

    private final boolean extensionInstalled;

    public ExtensionMdmDetector(final Context context) {
        this.extensionInstalled =
                BaseMdmDetector.readPackageInfo(context.getPackageManager(), EXTENSION_PACKAGE) != null;
    }

    private static DeviceModel platformModel() {
        return DeviceVersionMapper.fromSdkVersion(Build.VERSION.SDK_INT).getMdmAssociation();
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean providerSystemSigned) {
        final DeviceModel model = platformModel();
        return extensionInstalled && model != DeviceModel.NONE ? EnumSet.of(model) : EnumSet.noneOf(DeviceModel.class);
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean providerSystemSigned) {
        return platformModel().listSupportedMdms();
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
        return extensionInstalled;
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
