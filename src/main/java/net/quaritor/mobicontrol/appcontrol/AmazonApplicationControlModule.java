package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Application control of an Amazon device: the generic package-manager and installer based managers.
 */
@ComponentModulesAnnotation(features = DeviceModel.AMAZON_MDM1)
@ComponentSpecAnnotation(requirements = Vendor.AMAZON)
@ModuleName("application-control")
public class AmazonApplicationControlModule extends GenericApplicationControlModule {
}
