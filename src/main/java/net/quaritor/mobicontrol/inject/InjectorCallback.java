package net.quaritor.mobicontrol.inject;

import com.google.inject.Injector;

/**
 * Called with the application's injector once it exists.
 */
public interface InjectorCallback {
    void onInjector(Injector injector);
}
