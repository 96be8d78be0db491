package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.LgBluetoothFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.device.DisableSdCardLgFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction.OutgoingSmsFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.LgFactoryResetFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.wifi.Lg20MinimumWifiSecurityFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.wifi.LgMinimumWifiSecurityFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.wifi.LgWifiDisableFeature;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The features of an LG device, through the LGMDMManager of "lg-core".
 */
@ComponentModulesAnnotation(features = {DeviceModel.LG_MDM1, DeviceModel.LG_MDM2, DeviceModel.LG_MDM23,
        DeviceModel.LG_MDM31, DeviceModel.LG_MDM621})
@ComponentSpecAnnotation(requirements = Vendor.LG)
@ModuleName("featurecontrol-juliett-alpha")
public class JuliettAlphaModule extends FeatureModuleBase {

    @Override
    protected void bindFeatures(final Multibinder<ManagedFeature> featureSet) {
        featureSet.addBinding().to(LgBluetoothFeature.class).in(Singleton.class);
        featureSet.addBinding().to(LgWifiDisableFeature.class).in(Singleton.class);
        featureSet.addBinding().to(LgMinimumWifiSecurityFeature.class).in(Singleton.class);
        featureSet.addBinding().to(Lg20MinimumWifiSecurityFeature.class).in(Singleton.class);
        featureSet.addBinding().to(LgFactoryResetFeature.class).in(Singleton.class);
        featureSet.addBinding().to(OutgoingSmsFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableSdCardLgFeature.class).in(Singleton.class);
    }
}
