package net.quaritor.mobicontrol.admin;

import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Registered by the module registry for the configuration below. Nothing in its package is left
 * for it to bind, so it binds nothing: the smallest module the registry accepts.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.SOTI_ANDROID_PLUS_MDM_16, DeviceModel.SOTI_ANDROID_PLUS_MDM_17,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_110, DeviceModel.SOTI_ANDROID_PLUS_MDM_111,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_112, DeviceModel.SOTI_ANDROID_PLUS_MDM_113,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_115, DeviceModel.SOTI_ANDROID_PLUS_MDM_116
})
@ComponentVersionAnnotation(minor = 14)
@ModuleName("device-admin-lifecycle")
public class Plus40DeviceAdminLifecycleModule extends AbstractModule {

    @Override
    protected void configure() {
    }
}
