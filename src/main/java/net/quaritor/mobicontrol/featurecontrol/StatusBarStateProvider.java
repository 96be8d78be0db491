package net.quaritor.mobicontrol.featurecontrol;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Remembers whether the status bar was last disabled through the device admin, since the
 * platform offers no way to read it back.
 */
@Singleton
public class StatusBarStateProvider {

    private static final String PREFERENCES = "status_bar_state";
    private static final String DISABLED = "disabled";

    private final SharedPreferences preferences;

    @Inject
    public StatusBarStateProvider(final Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean isStatusBarDisabled() {
        return preferences.getBoolean(DISABLED, false);
    }

    public void setStatusBarDisabled(final boolean disabled) {
        preferences.edit().putBoolean(DISABLED, disabled).apply();
    }
}
