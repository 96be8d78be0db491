/*
 * Supplies dependency bindings for secure settings on devices matched by the annotations above the
 * class: one shared settings client that wraps the application context, and a manager
 * implementation for that device family. The context is passed in at construction and is kept only
 * so the binding hook can build the client.
 */
package net.quaritor.mobicontrol.settings;

import android.content.Context;

import net.quaritor.mobicontrol.androidplus.settings.AndroidPlusSettingsClient;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.Priority;
import net.quaritor.mobicontrol.settingscontrol.SecureSettingsManager;
import net.quaritor.mobicontrol.settingscontrol.SotiAndroidPlus116SecureSettingsManager;

/**
 * Module to install {@link SotiAndroidPlus116SecureSettingsManager}.
 */
@Priority(10)
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 23)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ComponentModulesAnnotation(features = DeviceModel.SOTI_ANDROID_PLUS_MDM_116)
@ModuleName("secure-settings")
public class AndroidPlus116SecureSettingsModule extends AndroidPlusSecureSettingsModule {

    private final Context context;

    public AndroidPlus116SecureSettingsModule(final Context context){
        this.context = context;
    }

    @Override
    protected void bindSecureSettings(){
        // toInstance gives every injection of the client this same object, which is created when
        // the binding is declared, not when it is first requested.
        bind(AndroidPlusSettingsClient.class).toInstance(new AndroidPlusSettingsClient(context));
        bind(SecureSettingsManager.class).to(SotiAndroidPlus116SecureSettingsManager.class);
    }
}
