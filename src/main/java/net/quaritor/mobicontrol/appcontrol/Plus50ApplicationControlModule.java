package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Application control of a platform-signed (Android+) device: the package manager's enabled state
 * and installer, which the platform's signature lets the agent change for other packages.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.SOTI_ANDROID_PLUS_MDM_16, DeviceModel.SOTI_ANDROID_PLUS_MDM_17,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_110, DeviceModel.SOTI_ANDROID_PLUS_MDM_111,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_112, DeviceModel.SOTI_ANDROID_PLUS_MDM_113,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_115, DeviceModel.SOTI_ANDROID_PLUS_MDM_116
})
@ComponentVersionAnnotation(minor = 21)
@ModuleName("application-control")
public class Plus50ApplicationControlModule extends GenericApplicationControlModule {
}
