package net.quaritor.mobicontrol.modules;

import com.google.inject.Binder;
import com.google.inject.Module;

/**
 * Hooks with custom binder logic and configuration.
 */
public interface BindingHook {

    /**
     * Register bindings like map binder, etc.
     *
     * @param binder binder to register the bindings with.
     */
    void registerBindings(Binder binder);

    /**
     * Configure additional features on a module.
     *
     * @param binderHolderModule module to be configured.
     */
    void configureModule(Module binderHolderModule);

}
