/*
 * Keeps a device feature enforced by registering a broadcast receiver and calling the feature's
 * apply() each time a broadcast reaches it. setFeature must be called before register, unregister
 * or any broadcast, because each of them goes through checkFeatureSet first. The registered flag
 * makes register and unregister idempotent, so repeated calls reach the registrar only when the
 * state really changes.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.broadcastreceiver.BroadcastReceiverWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Re-applies a device feature whenever the registered broadcast is received.
 */
class BroadcastReceiverDeviceFeatureHelper {

    /**
     * Created together with the helper and reused across every register/unregister cycle; each
     * broadcast the wrapper passes to onProcess triggers reapply.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiverWrapper() {
        @Override
        public void onProcess(final Context context, final Intent intent) {
            reapply();
        }
    };


    private static final Logger logger = LoggerFactory.getLogger(BroadcastReceiverDeviceFeatureHelper.class);

    private final String settingKey;
    private final String featureName;
    private final BroadcastRegistrar receiverRegistrar;
    /**
     * Set by setFeature after construction and null until then, which checkFeatureSet turns into
     * an IllegalStateException.
     */
    private DeviceFeature<?> feature;
    private boolean registered;

    public BroadcastReceiverDeviceFeatureHelper(Context context, String settingKey, String featureName) {

        this.settingKey = settingKey;
        this.featureName = featureName;

        this.receiverRegistrar = new BroadcastRegistrar(context);

        registered = false;
    }

    /**
     * With no feature set, this fails before touching the registrar; a second call while already
     * registered does nothing.
     */
    public void register() throws FeatureException {
        checkFeatureSet();

        if (!registered) {
            receiverRegistrar.register(receiver, settingKey);
            registered = true;
        }
    }

    /**
     * When not registered this returns at once, even with no feature set; otherwise the feature
     * check runs before the registrar is released.
     */
    public void unregister() throws FeatureException {
        if (registered) {
            checkFeatureSet();

            receiverRegistrar.unregister();
            registered = false;
        }
    }

    /**
     * A FeatureException from apply() is logged with the feature name instead of being thrown,
     * because the callers here are a broadcast receiver and a Handler task.
     */
    void reapply() {
        try {
            checkFeatureSet(); //if this fails it has already be logged.
            feature.apply();

        } catch (FeatureException e) {
            logger.error("Failed to re-apply feature '{}'", featureName, e);
        }
    }

    protected final boolean isRegistered() {
        return registered;
    }

    /**
     * Logs and then throws an unchecked exception, so callers need no throws clause for it.
     */
    private void checkFeatureSet() {
        if (feature == null) {
            logger.error("setDeviceFeature() not called on BroadcastReceiverDeviceFeatureHelper");
            throw new IllegalStateException("setDeviceFeature() not called on BroadcastReceiverDeviceFeatureHelper");
        }
    }

    void setFeature(DeviceFeature<?> feature) {
        this.feature = feature;
    }
}
