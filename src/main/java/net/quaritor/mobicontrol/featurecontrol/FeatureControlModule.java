/*
 * Builds the Casio feature set on top of the common module. configure runs the parent's
 * configuration first and then binds the feature switches. bindFeatures takes the parent's
 * features and adds six Casio-specific ones.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.certified.BluetoothStateFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.CasioWifiSettingsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.device.DisableSdCardFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.device.DisableUsbDebuggingFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.device.DisableUsbOtgFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.WifiFeature;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * Feature control for Casio devices: the common features plus the Casio system settings (USB
 * debugging, SD card, USB OTG), Wi-Fi settings and the Wi-Fi / Bluetooth radio states.
 */
@PlatformPermissionsRequired
@ComponentSpecAnnotation(requirements = Vendor.CASIO)
@ModuleName(value = "feature-control")
public class FeatureControlModule extends CommonFeatureControlModule {
    @Override
    protected void configure() {
        // The parent's bindings must come first; the switch binding is added afterwards.
        super.configure();

        // One DefaultFeatureSwitches instance serves every FeatureSwitches injection.
        bind(FeatureSwitches.class).to(DefaultFeatureSwitches.class).in(Singleton.class);
    }

    @Override
    protected void bindFeatures(Multibinder<ManagedFeature> featureSet) {
        // Common features first, then the Casio ones are added to the same set.
        super.bindFeatures(featureSet);

        // These six are unscoped, unlike the singletons in FeatureControlBaseModule, so each
        // provisioning of the set creates fresh instances.
        featureSet.addBinding().to(DisableUsbDebuggingFeature.class);
        featureSet.addBinding().to(DisableSdCardFeature.class);
        featureSet.addBinding().to(DisableUsbOtgFeature.class);
        featureSet.addBinding().to(CasioWifiSettingsFeature.class);
        featureSet.addBinding().to(BluetoothStateFeature.class);
        featureSet.addBinding().to(WifiFeature.class);
    }

}
