package net.quaritor.mobicontrol.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

/**
 * Preferences of the main screen: whether it has been shown before.
 */
public class MainPreferencesStorage {
    private static final String PREFERENCES = "main_preferences";
    private static final String FIRST_RUN = "first_run";

    private final SharedPreferences preferences;

    @Inject
    public MainPreferencesStorage(final Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isFirstRun() {
        return preferences.getBoolean(FIRST_RUN, true);
    }

    public void setFirstRun() {
        preferences.edit().putBoolean(FIRST_RUN, false).apply();
    }
}
