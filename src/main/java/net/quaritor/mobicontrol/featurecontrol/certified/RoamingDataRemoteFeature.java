/*
 * Receives the roaming-data state message as a singleton auto-registered on the message bus. Its
 * handler takes the "state" integer and rejects codes that map to UNKNOWN. Other codes go through
 * the parent's applyState and are recorded in the settings store under the same
 * "DisableRoamingDataUsage" key.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.FeatureState;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
@AutoRegistered
public class RoamingDataRemoteFeature extends GlobalSettingFeatureBase {

    private static final String KEY = "DisableRoamingDataUsage";
    private static final Logger LOG = LoggerFactory.getLogger(RoamingDataRemoteFeature.class);
    /**
     * Kept so the handler can store the received code; the same store is also passed to the
     * parent.
     */
    private final SettingsStore settingsStore;

    @Inject
    public RoamingDataRemoteFeature(@Admin ComponentName adminName,
                                    SettingsStore settingsStore,
                                    DevicePolicyManager devicePolicyManager,
                                    Context context) {
        super(adminName, settingsStore, createKey(KEY), devicePolicyManager, context, Settings.Global.DATA_ROAMING);
        this.settingsStore = settingsStore;
    }

    @EventHandler(events = @EventName(destination = "net.quaritor.mobicontrol.COPE_DEVICE_FEATURE_CONTROL",
            action = RoamingDataRemoteFeature.KEY))
    public void onFeatureStateMessage(Message2 msg) {
        int value = msg.getBundle().getInt("state");
        // An unknown code is only logged; nothing is applied or stored.
        if (FeatureState.valueOf(value) == FeatureState.UNKNOWN) {
            LOG.error("Unknown state value {}", value);
        } else {
            applyStateSafely(FeatureState.valueOf(value));
            // The code is stored even when applyState threw, because applyStateSafely swallows the
            // failure. The settings store can therefore hold a state that was never applied.
            settingsStore.updateEntry(getFeatureKey(), SettingValue.fromInt(value));
        }
    }

    /**
     * Turns a FeatureException into a log entry so a failed apply never escapes the event handler.
     */
    private void applyStateSafely(FeatureState state) {
        try {
            applyState(state);
        } catch (FeatureException e) {
            LOG.error("", e);
        }
    }
}
