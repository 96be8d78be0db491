package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;

import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * Sony devices: the vendor's enterprise service, reached through its plugin.
 */
public class ServiceMdmDetector extends BaseMdmDetector {

    public ServiceMdmDetector(final Context context) {
        super(context, Vendor.SONY);
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean providerSystemSigned) {
        return detectWithPlugin(DeviceModel.SONY_MDM8);
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean providerSystemSigned) {
        return DeviceModel.SONY_MDM8.listSupportedMdms();
    }
}
