package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.application.ApplicationPolicyFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.ApplicationSettingsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.ApplicationStateFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.BluetoothPolicyFeature;
import net.quaritor.mobicontrol.featurecontrol.certified.BluetoothStateFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.CasioWifiSettingsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.system.SystemPolicyFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.system.SystemSettingFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.system.SystemStateFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.TetheringControlFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.TetheringPolicyFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.TetheringSettingsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.tethering.TetheringStateFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.wifi.WifiPolicyFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.wifi.WifiStateFeature;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * Feature control for Casio devices: the common features plus system, Wi-Fi, Bluetooth,
 * application and tethering features.
 */
@PlatformPermissionsRequired
@ComponentSpecAnnotation(requirements = Vendor.CASIO)
@ModuleName(value = "feature-control")
public class FeatureControlModule extends CommonFeatureControlModule {
    @Override
    protected void configure() {
        // Keeps the common bindings before adding the FeatureSwitches one.
        super.configure();

        // One DefaultFeatureSwitches instance is shared by everything that injects
        // FeatureSwitches.
        bind(FeatureSwitches.class).to(DefaultFeatureSwitches.class).in(Singleton.class);
    }

    @Override
    protected void bindFeatures(Multibinder<ManagedFeature> featureSet) {
        // Adds to the set built by the parent rather than replacing it; Multibinder merges all
        // contributions into one set.
        super.bindFeatures(featureSet);

        // These bindings carry no scope here, so any scope comes from the feature classes
        // themselves.
        featureSet.addBinding().to(SystemSettingFeature.class);
        featureSet.addBinding().to(SystemPolicyFeature.class);
        featureSet.addBinding().to(SystemStateFeature.class);
        featureSet.addBinding().to(CasioWifiSettingsFeature.class);
        featureSet.addBinding().to(BluetoothStateFeature.class);
        featureSet.addBinding().to(BluetoothPolicyFeature.class);
        featureSet.addBinding().to(WifiStateFeature.class);
        featureSet.addBinding().to(WifiPolicyFeature.class);
        featureSet.addBinding().to(ApplicationStateFeature.class);
        featureSet.addBinding().to(ApplicationPolicyFeature.class);
        featureSet.addBinding().to(ApplicationSettingsFeature.class);

        featureSet.addBinding().to(TetheringStateFeature.class);
        featureSet.addBinding().to(TetheringPolicyFeature.class);
        featureSet.addBinding().to(TetheringSettingsFeature.class);
        featureSet.addBinding().to(TetheringControlFeature.class);

    }

}
