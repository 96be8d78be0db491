package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Application control of an LG device: the LG MDM offers the agent no application policy, so the
 * package manager's enabled state and installer serve, as on a generic device.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM23, DeviceModel.LG_MDM31,
        DeviceModel.LG_MDM621
})
@ComponentVersionAnnotation(minor = 21)
@ComponentSpecAnnotation(requirements = Vendor.LG)
@ModuleName("application-control")
public class LgLollipopApplicationControlModule extends GenericApplicationControlModule {
}
