package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_PROFILE)
@ComponentVersionAnnotation(minor = 29)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "feature-control")
public class CopeFeatureControlModule extends FeatureControlAndroid28Module {


    /**
     * Adds Api29Feature on top of everything FeatureControlAndroid28Module binds.
     */
    @Override
    protected void bindFeatures(final Multibinder<ManagedFeature> featureSet) {
        super.bindFeatures(featureSet);
        featureSet.addBinding().to(Api29Feature.class).in(Singleton.class);
    }

    /**
     * Replaces ExtraFeature: the base module binds extras only through this hook, and this
     * override does not call super.
     */
    @Override
    protected void bindExtraFeatures(Multibinder<ManagedFeature> featureSet){
        featureSet.addBinding().to(Api29ExtraFeature.class).in(Singleton.class);
    }


}
