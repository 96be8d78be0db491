package net.quaritor.mobicontrol;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.inject.InjectorCallback;

/**
 * Application state without an injector. getInjector returns null, hasInjector returns false,
 * async callbacks are never invoked, and the lifecycle hooks do nothing.
 */
public class NullApplicationStateWrapper extends ApplicationStateWrapper {
    public NullApplicationStateWrapper() {
        // Passes null for all three base constructor arguments.
        super(null, null, null);
    }

    @Override
    public Injector getInjector() {
        // it is not implemented and should not be used
        return null;
    }

    @Override
    public void getInjectorAsync(InjectorCallback injectorCallback) {
        // it is not implemented and should not be used
    }

    @Override
    public boolean hasInjector() {
        // it is not implemented and should not be used
        return false;
    }

    @Override
    public void onCreate() {
        // no operation
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // no operation
    }

    @Override
    public void onRollback() {
        // no operation
    }

    @Override
    public void onTerminate() {
        // no operation
    }

}
