package net.quaritor.mobicontrol.newenrollment.ui;

import android.content.Context;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.ApplicationStateAccessor;

/**
 * Returns Guice injectors to be used within New Enrollment
 */
public final class Injectors {
    private Injectors() {}

    /**
     * Returns Injector to be used within New Enrollment: the application's injector, the one
     * MobiControlApplication.getInjector() gives.
     */
    public static Injector getInjector(final Context context) {
        return ApplicationStateAccessor.getInjector2();
    }
}
