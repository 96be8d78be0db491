/*
 * Base for features backed by a Settings.Global value written through
 * DevicePolicyManager.setGlobalSetting. Subclasses supply the enabled string through
 * getEnabledValue and may override writeSetting. A requested FeatureState flows through
 * changeFeatureState, applyState and applyWithObserver: the inherited contentObserver is detached,
 * the value is written, and the observer is reattached, with a DeviceEventBus event posted before
 * each observer call. isSettingEnabled compares the live setting with the enabled value, while
 * readState reports UNKNOWN.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.FeatureState;
import net.quaritor.mobicontrol.featurecontrol.SettingObservingFeature;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GlobalSettingFeatureBase extends SettingObservingFeature {

    private static final Logger logger = LoggerFactory.getLogger(GlobalSettingFeatureBase.class);

    /**
     * Its sub-key is the prefix of the observer event names posted on DeviceEventBus.
     */
    private final Key2 featureTag;
    private final ComponentName adminComponent;
    private final DevicePolicyManager policyManager;

    protected GlobalSettingFeatureBase(@Admin final ComponentName adminComponent,
                                       final SettingsStore settingsStore,
                                       final Key2 featureTag,
                                       final DevicePolicyManager policyManager,
                                       final Context context,
                                       final String settingKey) {
        super(context, settingsStore, featureTag, settingKey);

        this.adminComponent = adminComponent;
        this.featureTag = featureTag;
        this.policyManager = policyManager;
    }

    /**
     * Returns UNKNOWN whatever the device holds, and currentFeatureState returns exactly this
     * value.
     */
    public FeatureState readState() {
        return FeatureState.UNKNOWN;
    }

    /**
     * A SecurityException is logged and rethrown as a FeatureException, so callers see the failure.
     */
    protected void applyState(final FeatureState state) throws FeatureException {
        try {
            applyWithObserver(state);
        } catch (SecurityException e) {
            // In case if we're not device owner
            logger.warn("Failed to set state, maybe we're not device owner?", e);
            throw new FeatureException(e);
        }
    }

    @Override
    protected boolean isSettingEnabled() {
        // An absent setting is read as "", which avoids a null comparison. The match must be
        // exact: with an enabled value of "7", a stored "3" reads as disabled.
        final String current = Optional.fromNullable(Settings.Global.getString(getContentResolver(), getSettingName())).or("");
        return current.equals(getEnabledValue());
    }

    /**
     * Protected, so a subclass can change how the value reaches the device; applyWithObserver
     * calls it with the setting name and the chosen value.
     */
    protected void writeSetting(final String settingKey, final String settingValue) {
        policyManager.setGlobalSetting(adminComponent, settingKey, settingValue);
    }

    private void applyWithObserver(final FeatureState state) {
        final ContentResolver resolver = getContentResolver();

        // The observer is detached before any write. It is attached again after writeSetting
        // returns or throws.
        DeviceEventBus.post(new FeatureStateEvent(featureTag.getSubKey() + "UNREGISTER_CONTENTS_OBSERVER", null));
        resolver.unregisterContentObserver(contentObserver);

        // Any other state, such as UNKNOWN, writes nothing and leaves the observer detached when
        // this method returns.
        if (state == FeatureState.ENABLED || state == FeatureState.DISABLED) {
            try {
                // DISABLED always writes "0", whatever the enabled value is.
                writeSetting(getSettingName(), state == FeatureState.ENABLED ? getEnabledValue() : "0");
            } finally {
                DeviceEventBus.post(new FeatureStateEvent(featureTag.getSubKey() + "REGISTER_CONTENTS_OBSERVER", null));
                resolver.registerContentObserver(Settings.Global.getUriFor(getSettingName()), false, contentObserver);
            }
        }
    }

    @Override
    protected void changeFeatureState(final Object state) throws FeatureException {
        // The cast assumes the caller passes a FeatureState; any other type fails with
        // ClassCastException before anything is written.
        applyState((FeatureState) state);
    }

    @Override
    public Object currentFeatureState() throws FeatureException {
        return readState();
    }

}
