package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The polling soft-blacklist processor on Amazon devices with Android 5.0.
 */
@ComponentModulesAnnotation(features = DeviceModel.AMAZON_MDM1)
@ComponentVersionAnnotation(major = 21)
@ComponentSpecAnnotation(requirements = Vendor.AMAZON)
@ModuleName("manual-blacklist-processor")
public class Amazon50ManualBlacklistProcessorModule extends Plus50ManualBlacklistProcessorModule {
}
