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
@ComponentVersionAnnotation(minor = 28)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "feature-control")
public class FeatureControlAndroid28Module extends FeatureControlBaseModule {

    @Override
    protected void bindFeatures(Multibinder<ManagedFeature> featureSet) {
        // Parent features are bound first; the four below are added to them (the level's own
        // Api28Feature is not in this code base).
        super.bindFeatures(featureSet);
        featureSet.addBinding().to(DisableDateTimeConfigFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableScreenTimeoutFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableBrightnessConfigFeature.class).in(Singleton.class);
        featureSet.addBinding().to(DisableSystemErrorDialogsFeature.class).in(Singleton.class);
    }

    /**
     * No super call, so LocationModeFeature replaces LocationSharingFeature rather than joining
     * it.
     */
    @Override
    protected void bindAdditionalFeatures(Multibinder<ManagedFeature> featureSet) {
        featureSet.addBinding().to(LocationModeFeature.class).in(Singleton.class);

    }
}
