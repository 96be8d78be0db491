package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.certified.BluetoothFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.usb.ZebraAdbDebuggingFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.usb.ZebraMassStorageFeature;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The features of a Zebra device. Bluetooth is the certified feature that keeps the radio as
 * it is while the battery is being swapped.
 */
@ComponentModulesAnnotation(features = {DeviceModel.ZEBRA_EMDK, DeviceModel.ZEBRA_MX321})
@ComponentSpecAnnotation(requirements = Vendor.ZEBRA)
@ModuleName("featurecontrol-mike-whiskey")
public class MikeWhiskeyModule extends FeatureModuleBase {

    @Override
    protected void bindFeatures(final Multibinder<ManagedFeature> featureSet) {
        featureSet.addBinding().to(ZebraMassStorageFeature.class).in(Singleton.class);
        featureSet.addBinding().to(ZebraAdbDebuggingFeature.class).in(Singleton.class);
        featureSet.addBinding().to(BluetoothFeature.class).in(Singleton.class);
    }
}
