/*
 * Guice module that gathers feature modules and configures them all into its own binder, passing
 * each one through a list of binding hooks. When Guice calls configure, every hook first registers
 * its bindings with the binder. Then each feature module, in the order it was added, is offered to
 * every hook and configured directly against that same binder. Feature modules must be added
 * before Guice calls configure.
 */
package net.quaritor.mobicontrol.modules;

import com.google.inject.AbstractModule;
import com.google.inject.Module;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.util.Preconditions2;

/**
 * Collection of other Modules; feature modules are configured through a pipeline of binding hooks.
 */
public class AggregateModule extends AbstractModule {

    /**
     * The order of addition is the order of configuration; the list keeps duplicates, so a module
     * added twice is configured twice.
     */
    private final List<Module> featureModules = new ArrayList<>();
    /**
     * The list is held by reference, and hooks run in list order for both registration and module
     * configuration.
     */
    private final List<BindingHook> binderHooks;

    public AggregateModule(List<BindingHook> binderHooks) {
        this.binderHooks = binderHooks;
    }

    public void addFeatureModule(Module featureModule) {
        Preconditions2.checkNotNull(featureModule, "featureModule parameter can't be null.");
        featureModules.add(featureModule);
    }

    public void addFeatureModules(List<Module> featureModules) {
        Preconditions2.checkNotNull(featureModules, "featureModules parameter can't be null.");
        this.featureModules.addAll(featureModules);
    }

    @Override
    protected void configure() {

        // Hooks must register first, because configureModule hands modules the binders that
        // registerBindings creates; in the reverse order, modules would receive binders that are
        // still unset.
        bindHooks();

        configureFeatures();
    }

    private void applyHooksTo(Module m) {
        for (BindingHook hook : binderHooks) {
            hook.configureModule(m);
        }
    }

    private void configureFeatures() {
        for (Module m : featureModules) {
            // sending an instance into binding hooks!
            applyHooksTo(m);

            // configure is called directly on this module's binder rather than through install, so
            // the feature's bindings land in the same binder the hooks registered with.
            m.configure(binder());
        }
    }

    private void bindHooks() {
        for (BindingHook tuple : binderHooks) {
            tuple.registerBindings(binder());
        }
    }

    @Override
    public String toString() {
        return "AggregateModule{" +
                "modules=" + featureModules +
                '}';
    }
}
