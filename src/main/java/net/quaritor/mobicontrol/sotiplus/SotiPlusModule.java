/*
 * A Guice module that wires Bluetooth control for the device models listed in its annotation.
 * configure binds one AndroidPlusServiceManager built from the stored context and binds the
 * AndroidPlusBluetooth interface to its default implementation as a singleton. It also adds two
 * Bluetooth features to a ManagedFeature set keyed by FeatureBindingKey. Other modules may add to
 * the same set, and injecting it yields every feature registered across them.
 */
package net.quaritor.mobicontrol.sotiplus;

import android.content.Context;

import net.quaritor.mobicontrol.androidplus.service.AndroidPlusBluetooth;
import net.quaritor.mobicontrol.androidplus.service.AndroidPlusServiceManager;
import net.quaritor.mobicontrol.androidplus.service.DefaultAndroidPlusBluetooth;
import net.quaritor.mobicontrol.featurecontrol.FeatureBindingKey;
import net.quaritor.mobicontrol.featurecontrol.ManagedFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.AndroidPlusBtDesktopFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.AndroidPlusBtHeadsetFeature;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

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

    // Kept only so configure can build the service manager from it.
    private final Context context;

    public SotiPlusModule(final Context context) {
        this.context = context;
    }

    @Override
    protected void configure() {
        // toInstance creates the manager once, when configure runs, and shares it with every
        // injection point; Guice does not construct it or inject its members.
        bind(AndroidPlusServiceManager.class).toInstance(new AndroidPlusServiceManager(context));
        // The Bluetooth features the platform-signed agent imposes through its own Bluetooth rights.
        bind(AndroidPlusBluetooth.class).to(DefaultAndroidPlusBluetooth.class).in(Singleton.class);
        // The FeatureBindingKey annotation qualifies the set, which keeps it apart from any
        // unannotated Set of ManagedFeature.
        final Multibinder<ManagedFeature> featureSet = Multibinder.newSetBinder(binder(), ManagedFeature.class, FeatureBindingKey.class);
        // Singleton scope on each element gives the set one shared object per feature for the
        // lifetime of the injector.
        featureSet.addBinding().to(AndroidPlusBtDesktopFeature.class).in(Singleton.class);
        featureSet.addBinding().to(AndroidPlusBtHeadsetFeature.class).in(Singleton.class);
    }
}
