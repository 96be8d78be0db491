package net.quaritor.mobicontrol.featurecontrol;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Boolean feature over a system setting the user can change. While the restriction is in force,
 * the observed setting URI is watched; a change made by the user is undone ({@link #onStart()}),
 * and subclasses may tell the user with a toast.
 */
public abstract class SettingsObserverFeature extends BaseFeature {

    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsObserverFeature.class);

    private final Context context;
    private final Toaster toaster;
    private final boolean inverted;
    private final Handler handler;
    private Uri observedUri;
    private boolean observing;

    private final ContentObserver observer;

    /**
     * @param inverted true when the restriction being in force means the setting is off
     */
    protected SettingsObserverFeature(final Context context, final SettingsStore settingsStore, final String name,
                                      final Toaster toaster, final boolean inverted) {
        super(settingsStore, createKey(name));
        this.context = context;
        this.toaster = toaster;
        this.inverted = inverted;
        this.handler = new Handler(Looper.getMainLooper());
        this.observer = new ContentObserver(handler) {
            @Override
            public void onChange(final boolean selfChange) {
                if (getStoredState() && !isRestrictionInForce()) {
                    onStart();
                }
            }
        };
    }

    protected Context getContext() {
        return context;
    }

    /** Writes the setting. */
    protected abstract void applyMockLocations(Context context, boolean state);

    /** Reads the setting. */
    protected abstract boolean readMockLocations(Context context);

    protected void observeUri(final Uri uri) {
        observedUri = uri;
    }

    /** Undoes a change the user made while the restriction is in force. */
    protected void onStart() {
        LOGGER.debug("restoring {}", getKeys());
        applyMockLocations(context, !inverted);
    }

    protected void scheduleToast(final int delayMs) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toaster.show(getToastMessage());
            }
        }, delayMs);
    }

    private boolean isRestrictionInForce() {
        return readMockLocations(context) != inverted;
    }

    @Override
    public boolean isFeatureEnabled() throws FeatureException {
        return isRestrictionInForce();
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        applyMockLocations(context, enabled != inverted);
        if (observedUri == null) {
            return;
        }
        if (enabled && !observing) {
            context.getContentResolver().registerContentObserver(observedUri, false, observer);
            observing = true;
        } else if (!enabled && observing) {
            context.getContentResolver().unregisterContentObserver(observer);
            observing = false;
        }
    }
}
