package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.SonyBluetoothFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.device.SonyMassStorageFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.device.SonySdCardFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.wifi.SonyWifiDisableFeature;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The features of a Sony device, through the Sony enterprise device policies.
 */
@ComponentSpecAnnotation(requirements = Vendor.SONY)
@ComponentModulesAnnotation(features = {DeviceModel.SONY_MDM2, DeviceModel.SONY_MDM3, DeviceModel.SONY_MDM4,
        DeviceModel.SONY_MDM7, DeviceModel.SONY_MDM71, DeviceModel.SONY_MDM8})
@ModuleName("featurecontrol-mike-charlie")
public class MikeCharlieModule extends FeatureModuleBase {

    @Override
    protected void bindFeatures(final Multibinder<ManagedFeature> featureSet) {
        featureSet.addBinding().to(SonyBluetoothFeature.class).in(Singleton.class);
        featureSet.addBinding().to(SonyWifiDisableFeature.class).in(Singleton.class);
        featureSet.addBinding().to(SonyMassStorageFeature.class).in(Singleton.class);
        featureSet.addBinding().to(SonySdCardFeature.class).in(Singleton.class);
    }
}
