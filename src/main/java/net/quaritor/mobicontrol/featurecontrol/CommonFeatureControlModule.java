package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * "feature-control" module that adds its features to the one @{@link FeatureBindingKey} feature
 * set in {@link #bindFeatures(Multibinder)}. Registered as it is, it serves a device without a vendor or
 * AfW feature-control module: the policy handler with no features.
 */
@ModuleName("feature-control")
public class CommonFeatureControlModule extends BaseFeatureControlModule {

    @Override
    protected void configure() {
        super.configure();
        bindFeatures(Multibinder.newSetBinder(binder(), ManagedFeature.class, FeatureBindingKey.class));
    }

    /** Adds this module's features to the set; the common part adds none. */
    protected void bindFeatures(final Multibinder<ManagedFeature> featureSet) {
    }
}
