package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.mobicontrol.modules.BinderHolderModule;

/**
 * What every "feature-control" module binds besides its features: the stored feature values and
 * the policy handler that applies them ("apply DeviceFeature"), also reachable by key through
 * {@link FeatureSettings}, and the SafetyNet-on-check-in flag that every device kind keeps.
 */
public abstract class BaseFeatureControlModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bind(FeatureControlStorage.class).in(Singleton.class);
        bind(FeatureControlPolicyHandler.class).in(Singleton.class);
        bind(FeatureSettings.class).to(FeatureControlPolicyHandler.class);
        bind(Toaster.class).in(Singleton.class);
        getApplyCommandBinder().addBinding(DeviceFeatureApplyCommand.NAME).to(DeviceFeatureApplyCommand.class);
        Multibinder.newSetBinder(binder(), ManagedFeature.class, FeatureBindingKey.class).addBinding().to(FeatureChecker.class);
    }
}
