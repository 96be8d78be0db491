package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;

import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * Kyocera devices: the management API of the vendor firmware, reached through its plugin.
 */
public class FirmwareMdmDetector extends BaseMdmDetector {

    public FirmwareMdmDetector(final Context context) {
        super(context, Vendor.KYOCERA);
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean providerSystemSigned) {
        return detectWithPlugin(DeviceModel.KYOCERA_MDM3);
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean providerSystemSigned) {
        return DeviceModel.KYOCERA_MDM3.listSupportedMdms();
    }
}
