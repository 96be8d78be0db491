package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The polling soft-blacklist processor on Samsung MDM 5 devices from Android 5.0.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.SAMSUNG_MDM5, DeviceModel.SAMSUNG_MDM55, DeviceModel.SAMSUNG_MDM57
})
@ComponentVersionAnnotation(minor = 21)
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ModuleName("manual-blacklist-processor")
public class SamsungMdmV5ManualBlacklistProcessorModule extends PollingManualBlacklistProcessorModule {
}
