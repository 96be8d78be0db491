package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;

import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * Amazon devices: the vendor's device policy API, reached through its plugin.
 */
public class AdminApiMdmDetector extends BaseMdmDetector {

    public AdminApiMdmDetector(final Context context) {
        super(context, Vendor.AMAZON);
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean providerSystemSigned) {
        return detectWithPlugin(DeviceModel.AMAZON_MDM1);
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean providerSystemSigned) {
        return DeviceModel.AMAZON_MDM1.listSupportedMdms();
    }
}
