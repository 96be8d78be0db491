package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.featurecontrol.feature.restriction2.AmazonFactoryResetFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.usb.AmazonUsbDebuggingFeature;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The features of an Amazon device, through the AmazonPolicyManager of "amazon-core".
 */
@ComponentModulesAnnotation(features = {DeviceModel.AMAZON_MDM1})
@ComponentSpecAnnotation(requirements = Vendor.AMAZON)
@ModuleName("featurecontrol-foxtrot-sierra")
public class FoxtrotSierraModule extends FeatureModuleBase {

    @Override
    protected void bindFeatures(final Multibinder<ManagedFeature> featureSet) {
        featureSet.addBinding().to(AmazonFactoryResetFeature.class).in(Singleton.class);
        featureSet.addBinding().to(AmazonUsbDebuggingFeature.class).in(Singleton.class);
    }
}
