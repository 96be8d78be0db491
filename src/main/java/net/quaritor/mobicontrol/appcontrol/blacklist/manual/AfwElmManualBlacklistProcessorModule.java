package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The polling soft-blacklist processor on Android for Work devices with Samsung ELM.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.SAMSUNG_ELM, DeviceModel.AFW_MANAGED_DEVICE, DeviceModel.AFW_COPE_MANAGED_DEVICE
})
@ComponentVersionAnnotation(minor = 21)
@ComponentSpecAnnotation(requirements = {Vendor.SAMSUNG, Vendor.GOOGLE})
@ModuleName("manual-blacklist-processor")
public class AfwElmManualBlacklistProcessorModule extends PollingManualBlacklistProcessorModule {
}
