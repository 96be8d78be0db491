package net.quaritor.mobicontrol.settingscontrol;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;

import com.google.inject.Inject;

/**
 * Registers observers of secure settings changes.
 */
public class SettingsObserverProvider {

    private final Context context;

    @Inject
    public SettingsObserverProvider(final Context context) {
        this.context = context;
    }

    public void observe(final String name, final ContentObserver observer) {
        context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(name), false, observer);
    }

    public void stopObserving(final ContentObserver observer) {
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
