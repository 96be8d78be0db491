package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.NfcFeature;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.SamsungLegacy;

/**
 * The features of a Samsung device with the legacy MDM API, through the policies that
 * "samsung-core-legacy" binds on the same devices.
 */
@SamsungLegacy
@ComponentModulesAnnotation(features = {DeviceModel.SAMSUNG_MDM4, DeviceModel.SAMSUNG_MDM401})
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ModuleName("featurecontrol-lima-delta")
public class LimaDeltaModule extends FeatureModuleBase {

    @Override
    protected void bindFeatures(final Multibinder<ManagedFeature> featureSet) {
        featureSet.addBinding().to(NfcFeature.class).in(Singleton.class);
    }
}
