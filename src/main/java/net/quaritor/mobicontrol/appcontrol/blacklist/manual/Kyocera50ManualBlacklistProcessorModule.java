/*
 * Reuses Plus50ManualBlacklistProcessorModule unchanged. The annotations only restrict it to the
 * vendor and the three device-model features they name, and give it a version and the
 * manual-blacklist-processor module name.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = {DeviceModel.KYOCERA_MDM1, DeviceModel.KYOCERA_MDM2,
        DeviceModel.KYOCERA_MDM3})
@ComponentVersionAnnotation(major = 21)
@ComponentSpecAnnotation(requirements = Vendor.KYOCERA)
@ModuleName("manual-blacklist-processor")
public class Kyocera50ManualBlacklistProcessorModule extends Plus50ManualBlacklistProcessorModule {
}
