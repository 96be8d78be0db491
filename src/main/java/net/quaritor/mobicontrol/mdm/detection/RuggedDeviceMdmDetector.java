package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;

import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * Zebra rugged devices: the vendor's MX API, reached through its plugin.
 */
public class RuggedDeviceMdmDetector extends BaseMdmDetector {

    public RuggedDeviceMdmDetector(final Context context) {
        super(context, Vendor.ZEBRA);
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean providerSystemSigned) {
        return detectWithPlugin(DeviceModel.ZEBRA_MX321);
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean providerSystemSigned) {
        return DeviceModel.ZEBRA_MX321.listSupportedMdms();
    }
}
