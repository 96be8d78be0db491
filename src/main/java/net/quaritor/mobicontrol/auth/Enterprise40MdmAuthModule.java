package net.quaritor.mobicontrol.auth;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Password policy handling on devices with the enterprise plugin from Android 4.0, as on generic
 * devices.
 */
@ComponentModulesAnnotation(features = {DeviceModel.ENTERPRISE_40, DeviceModel.ENTERPRISE_41})
@ComponentVersionAnnotation(minor = 14)
@ModuleName("auth")
public class Enterprise40MdmAuthModule extends GenericAuthModule {
}
