package net.quaritor.mobicontrol.sotiplus;

import android.content.Context;

import net.quaritor.mobicontrol.androidplus.service.AndroidPlusServiceManager;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import com.google.inject.AbstractModule;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * This module applies only to the listed Android Plus MDM types.
 */
@ModuleName(value = "soti-android-plus-plugin-core")
@ModuleFlags(enabled = true)
@ComponentModulesAnnotation(features = {
        DeviceModel.SOTI_ANDROID_PLUS_MDM_110,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_111,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_112,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_113,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_115,
        DeviceModel.SOTI_ANDROID_PLUS_MDM_116
})
public class SotiPlusModule extends AbstractModule {

    private final Context context;

    public SotiPlusModule(final Context context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        // One manager is built during configuration and shared by every injection point.
        bind(AndroidPlusServiceManager.class).toInstance(new AndroidPlusServiceManager(context));
    }
}
