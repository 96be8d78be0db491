package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The admin mode of the work profile of a COPE device: the same bindings as {@link AdminModeModule}.
 */
@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_PROFILE)
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("admin-mode")
public class Cope80ManagedProfileAdminModeModule extends AdminModeModule {
}
