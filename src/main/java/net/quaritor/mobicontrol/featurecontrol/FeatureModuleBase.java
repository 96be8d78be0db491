package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.Multibinder;

/**
 * Add-on module that adds features to the @{@link FeatureBindingKey} feature set.
 */
public abstract class FeatureModuleBase extends AbstractModule {

    @Override
    protected void configure() {
        bindFeatures(Multibinder.newSetBinder(binder(), ManagedFeature.class, FeatureBindingKey.class));
    }

    protected abstract void bindFeatures(Multibinder<ManagedFeature> featureSet);
}
