package net.quaritor.mobicontrol.broadcastreceiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Follows the battery swap of devices with a hot-swappable battery: while the main battery is
 * out, the device runs on its bridge battery and switches radios off by itself, so policies
 * that turn them back on must wait. Registered at creation for the sticky battery broadcast, whose
 * last value arrives at once.
 */
@Singleton
public class ZebraBatterySwapBroadcastReceiver extends BroadcastReceiverWrapper {
    private static final Logger LOG = LoggerFactory.getLogger(ZebraBatterySwapBroadcastReceiver.class);

    private volatile boolean inBatterySwapMode;

    @Inject
    public ZebraBatterySwapBroadcastReceiver(final Context context) {
        final Intent current = context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (current != null) {
            onProcess(context, current);
        }
    }

    @Override
    public void onProcess(final Context context, final Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            final boolean swapping = !intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
            if (swapping != inBatterySwapMode) {
                LOG.info("Battery swap mode {}", swapping ? "started" : "ended");
            }
            inBatterySwapMode = swapping;
        }
    }

    public boolean isInBatterySwapMode() {
        return inBatterySwapMode;
    }
}
