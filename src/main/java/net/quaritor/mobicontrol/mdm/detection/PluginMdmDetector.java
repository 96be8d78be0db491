package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.strings.StringKey;

/**
 * The agent's own management plugin ("net.quaritor.mobicontrol.plugin"), installed as a privileged
 * package, on a device of any vendor.
 */
public class PluginMdmDetector implements MdmSupportProvider {

    public static final String PLUGIN_PACKAGE = "net.quaritor.mobicontrol.plugin";

    private final boolean pluginInstalled;

    public PluginMdmDetector(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        this.pluginInstalled = BaseMdmDetector.readPackageInfo(packageManager, PLUGIN_PACKAGE) != null;
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean providerSystemSigned) {
        return pluginInstalled ? EnumSet.of(DeviceModel.SOTI_MDM118) : EnumSet.noneOf(DeviceModel.class);
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean providerSystemSigned) {
        return DeviceModel.SOTI_MDM118.listSupportedMdms();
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
        return pluginInstalled;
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
