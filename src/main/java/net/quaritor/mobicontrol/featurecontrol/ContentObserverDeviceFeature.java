/*
 * Turns a feature on or off through the subclass's setEnabled and keeps it in force with a
 * BroadcastReceiverDeviceFeatureHelper. applyState hands this object to the helper and sets the
 * state. It then registers the receiver for ENABLED or DISABLED, or unregisters it for any other
 * state, broadcasting a FeatureStateEvent either way. If the device does not match the requested
 * state right away, a re-apply runs on the Handler after a delay.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.Context;
import android.os.Handler;

import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.settings.SettingsStore;

public abstract class ContentObserverDeviceFeature extends StatefulDeviceFeature {

    /**
     * Delay before the single retry that applyState posts when the device does not yet match the
     * request.
     */
    private static final long REAPPLY_DELAY_MS = 3000L;

    private final BroadcastReceiverDeviceFeatureHelper helper;
    private final Handler handler;
    private final String featureName;


    /**
     * Casts to FeatureState; an argument of any other type fails with ClassCastException.
     */
    @Override
    protected void changeFeatureState(Object object) throws FeatureException {
        applyState((FeatureState) object);
    }

    /**
     * Always reports UNKNOWN instead of reading the device.
     */
    @Override
    public Object currentFeatureState() throws FeatureException {
        return getUnknownState();
    }

    /**
     * settingName serves as the storage key, the helper's log name and the event prefix;
     * settingKey is what the helper registers its receiver for.
     */
    protected ContentObserverDeviceFeature(Context context, Handler handler, SettingsStore storage, String settingName, FeatureState expectedState, String settingKey) {
        super(storage, DeviceFeature.createKey(settingName), expectedState);

        helper = new BroadcastReceiverDeviceFeatureHelper(context, settingKey, settingName);
        this.handler = handler;
        this.featureName = settingName;
    }

    protected ContentObserverDeviceFeature(Context context, Handler handler, SettingsStore storage, String settingName,  FeatureState expectedState, FeatureState defaultState,String settingKey) {
        super(storage, DeviceFeature.createKey(settingName), expectedState, defaultState);

        helper = new BroadcastReceiverDeviceFeatureHelper(context, settingKey, settingName);
        this.handler = handler;
        this.featureName = settingName;
    }

    public final FeatureState getUnknownState() {
        return FeatureState.UNKNOWN;
    }

    protected void applyState(FeatureState expectedState) throws FeatureException {
        // Must come first: register and unregister below both fail with IllegalStateException if
        // the helper has no feature.
        helper.setFeature(this);

        applyEnabledState(expectedState);

        // Only the two definite states keep a receiver; for example, UNKNOWN unregisters it.
        if (expectedState == FeatureState.ENABLED || expectedState == FeatureState.DISABLED) {
            // The event name is the feature name with the suffix appended directly, so a feature
            // named Foo yields FooREGISTER_CONTENTS_OBSERVER.
            DeviceEventBus.broadcast(new FeatureStateEvent(featureName + "REGISTER_CONTENTS_OBSERVER",null));
            helper.register();
            // If ENABLED is requested while isCurrentlyEnabled() is false, or DISABLED while it is
            // true, reapplyTask is scheduled; each such call posts one more run.
            if ((expectedState == FeatureState.ENABLED)!=isCurrentlyEnabled()) {
                handler.postDelayed(reapplyTask, REAPPLY_DELAY_MS);
            }
        } else {
            DeviceEventBus.broadcast(new FeatureStateEvent(featureName + "UNREGISTER_CONTENTS_OBSERVER",null));
            helper.unregister();
        }
    }


    /**
     * Any other state leaves the device setting untouched.
     */
    protected void applyEnabledState(FeatureState expectedState) throws FeatureException {
        if (expectedState == FeatureState.ENABLED || expectedState == FeatureState.DISABLED) {
            this.setEnabled(expectedState == FeatureState.ENABLED);
        }
    }


    protected abstract void setEnabled(boolean enable) throws FeatureException;

    /**
     * Runs on the Handler's thread and delegates to the helper, which logs any FeatureException.
     */
    private final Runnable reapplyTask = new Runnable() {
        @Override
        public void run() {
            helper.reapply();
        }
    };
}
