package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

/**
 * One feature set serves both managed-profile device models.
 */
@ComponentModulesAnnotation(features = {DeviceModel.AFW_MANAGED_PROFILE, DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE})
@ComponentVersionAnnotation( minor = 29 )
@ComponentSpecAnnotation( requirements = Vendor.GOOGLE )
@ModuleName( value = "feature-control")
public class ManagedProfileFeatureControlModule extends BaseManagedProfileFeatureControlModule {


    @Override
    protected void bindFeatures(Multibinder<ManagedFeature> featureSet) {
        super.bindFeatures(featureSet);
        // Api29Feature is added after all of the parent's features.
        featureSet.addBinding().to(Api29Feature.class).in(Singleton.class);

    }

    // Binds only Api29ExtraFeature; the parent's version of this hook is not called.
    @Override
    protected void bindExtraFeatures(Multibinder<ManagedFeature> featureSet){
        featureSet.addBinding().to(Api29ExtraFeature.class).in(Singleton.class);
    }

}
