/*
 * Reports display rotation changes to local broadcast receivers. A configuration-changed message
 * carrying an orientation value makes receive emit the current rotation, then turn sensor tracking
 * on when that value equals 2 and off otherwise. While tracking is on, each sensor orientation
 * event re-reads the display rotation, and notifyOrientationChanged broadcasts only when it
 * differs from the last rotation sent. lastOrientation is the one mutable field, shared by the
 * message path and the sensor callback.
 */
package net.quaritor.mobicontrol.orientation;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.google.inject.Inject;

import net.quaritor.display.DisplayRotationProvider;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.util.Preconditions2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Monitor display rotation changes and broadcast the new rotation to interested parties.
 */
@EventHandler(value = @EventName(ConfigChangeMessages.CONFIGURATION_CHANGED_ACTION))
public class OrientationMonitor implements MessageReceiver {

    // Orientation parameter value that turns on sensor based tracking.
    private static final int SCREEN_ORIENTATION_AUTO = 2;

    private final Logger2 logger;
    private final DisplayRotationProvider display;
    private final LocalBroadcastManager broadcastManager;
    private final OrientationEventListener orientationListener;

    /**
     * Starts at -1 so the first rotation read differs from it and is broadcast, unless the
     * provider itself returns -1.
     */
    private int lastOrientation = -1;

    @Inject
    public OrientationMonitor(final Context context, final Logger2 logger, final DisplayRotationProvider display, final LocalBroadcastManager broadcastManager) {
        Preconditions2.checkNotNull(context, "context parameter can't be null.");
        Preconditions2.checkNotNull(logger, "logger parameter can't be null.");
        Preconditions2.checkNotNull(display, "display parameter can't be null.");

        this.logger = logger;
        this.display = display;
        this.broadcastManager = broadcastManager;

        // The sensor angle passed to the callback is ignored; each event only triggers a fresh
        // read of the rotation from the display provider.
        this.orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(final int orientation) {
                notifyOrientationChanged();
            }
        };
    }

    private void setOrientationListening(final boolean enabled) {

        if (enabled) {

            // When the device cannot detect orientation the listener stays off and only an error
            // is logged, so rotation is then reported only when configuration messages arrive.
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            } else {
                logger.error("setOrientationListener: canDetectOrientation failed");
            }

        } else {
            orientationListener.disable();
        }
    }

    @Override
    public void receive(final Message2 m) throws MessageException {
        final MessageBundle b = m.getBundle();

        // Messages with no bundle, or a bundle without the orientation key, are ignored silently.
        if (b != null && b.containsKey(ConfigChangeMessages.ORIENTATION_PARAM)) {
            applyConfiguration(b);
        }

    }

    private void applyConfiguration(final MessageBundle b) {
        // The current rotation is sent before tracking is switched, so receivers get the state
        // even when tracking is being turned off.
        notifyOrientationChanged();

        // Example: an orientation value of 2 enables sensor tracking; any other value, such as 1,
        // disables it.
        setOrientationListening(b.getInt(ConfigChangeMessages.ORIENTATION_PARAM) == SCREEN_ORIENTATION_AUTO);
    }

    private void notifyOrientationChanged() {

        final int orientation = display.getRotation();

        // Example: reads of rotation 1, 1, then 3 produce broadcasts for 1 and 3 only.
        if (lastOrientation != orientation) {
            lastOrientation = orientation;
            logger.info("orientation [%d]", orientation);

            final Intent intent = new Intent("net.quaritor.mobicontrol.CONFIGURATION_CHANGES");
            // Receivers read the rotation from the "params" extra as an int.
            intent.putExtra("params", orientation);
            broadcastManager.sendBroadcast(intent);
        }
    }
}
