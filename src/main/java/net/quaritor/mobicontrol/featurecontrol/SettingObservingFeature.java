package net.quaritor.mobicontrol.featurecontrol;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tri-state feature over one system setting. Subclasses register {@link #contentObserver} on the
 * setting while a state is imposed; a change not made by the agent re-applies the stored state.
 */
public abstract class SettingObservingFeature extends StatefulDeviceFeature {

    private static final Logger LOGGER = LoggerFactory.getLogger(SettingObservingFeature.class);
    private static final String DEFAULT_ENABLED_VALUE = "1";

    private final Context context;
    private final String settingName;

    protected final ContentObserver contentObserver = new ContentObserver(null) {
        @Override
        public void onChange(final boolean selfChange) {
            if (!selfChange) {
                try {
                    apply();
                } catch (final FeatureException e) {
                    LOGGER.error("Failed to restore setting {}", settingName, e);
                }
            }
        }
    };

    protected SettingObservingFeature(final Context context, final SettingsStore settingsStore, final Key2 featureKey, final String settingName) {
        super(settingsStore, featureKey, DEFAULT_FEATURE_STATE);
        this.context = context;
        this.settingName = settingName;
    }

    protected Context getContext() {
        return context;
    }

    protected ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    protected String getSettingName() {
        return settingName;
    }

    /** Value of the setting that means "on". */
    protected String getEnabledValue() {
        return DEFAULT_ENABLED_VALUE;
    }

    /** Whether the setting is on on the device now. */
    protected abstract boolean isSettingEnabled();

    /** Brings the setting to the given state. */
    protected abstract void applyState(FeatureState state) throws FeatureException;

    @Override
    protected boolean isCurrentlyEnabled() throws FeatureException {
        return isSettingEnabled();
    }
}
