/*
 * Controls the "DisableRoamingDataUsage" policy for data roaming. The state is read straight from
 * the global DATA_ROAMING setting, but applying a state does not write that setting here. Instead
 * the state code is packed into a message and sent through the device owner agent service.
 * RoamingDataRemoteFeature listens on the same destination and action, decodes the code and
 * applies it, so both classes must agree on the key and on the "state" bundle field.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.cope.DeviceOwnerAgentService;
import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.FeatureState;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.settings.SettingsStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoamingDataFeature extends SettingPolicyFeature {

    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;

    private static final String KEY = "DisableRoamingDataUsage";

    private static final Logger LOG = LoggerFactory.getLogger(RoamingDataFeature.class);

    /**
     * Channel that delivers the requested state; this class never uses the policy wrapper handed
     * to the parent directly.
     */
    private final DeviceOwnerAgentService deviceOwner;

    @Override
    protected void changeFeatureState(Object state) throws FeatureException {
        // The incoming object must be a FeatureState; any other type fails with a
        // ClassCastException.
        applyState((FeatureState) state);
    }

    @Inject
    public RoamingDataFeature(
            @Admin ComponentName adminName,
            SettingsStore settingsStore,
            DevicePolicyManager devicePolicyManager,
            Context context,
            DevicePolicyServiceWrapper devicePolicyWrapper,
            DeviceOwnerAgentService deviceOwner) {
        super(adminName, settingsStore, createKey(KEY), devicePolicyManager, context, Settings.Global.DATA_ROAMING, devicePolicyWrapper);
        this.deviceOwner = deviceOwner;
    }

    @Override
    protected boolean isSettingEnabled() {
        // Only a DATA_ROAMING value of 1 (roaming on) counts as enabled. A missing setting falls back to 0 and
        // so reads as not enabled.
        int roamingState;
        try {
            roamingState = Settings.Global.getInt(getContentResolver(), Settings.Global.DATA_ROAMING);
        } catch (Settings.SettingNotFoundException e) {
            LOG.warn("error", e);
            roamingState = 0;
        }
        return roamingState == MODE_ONE;
    }

    @Override
    protected void applyState(FeatureState featureState) {
        // Only the numeric code travels. For example, a state whose getCode() is 2 is sent as
        // state=2 and turned back with FeatureState.valueOf on the receiving side.
        sendRoamingState(featureState.getCode());
    }

    private void sendRoamingState(int state) {
        MessageBundle bundle = new MessageBundle();
        bundle.putInt("state", state);
        // The action is KEY, which matches the action RoamingDataRemoteFeature's handler is
        // registered for.
        Message2 message = new Message2("net.quaritor.mobicontrol.COPE_DEVICE_FEATURE_CONTROL", KEY, bundle);
        deviceOwner.send(message);
    }
}
