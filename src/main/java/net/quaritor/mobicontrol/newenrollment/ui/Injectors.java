package net.quaritor.mobicontrol.newenrollment.ui;

import android.content.Context;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.MobiControlApplication;

/**
 * Returns Guice injectors to be used within New Enrollment
 */
public final class Injectors {
    private Injectors() {}

    /**
     * Returns Injector to be used within New Enrollment
     */
    public static Injector getInjector3(final Context context) {
        // The application object must be a MobiControlApplication, or this cast throws.
        return ((MobiControlApplication) context.getApplicationContext()).getInjector();
    }
}
