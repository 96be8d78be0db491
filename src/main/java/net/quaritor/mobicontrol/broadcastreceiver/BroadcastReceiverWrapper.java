package net.quaritor.mobicontrol.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A receiver whose work, {@link #onProcess(Context, Intent)}, may fail without taking the process
 * down: a failure is logged.
 */
public abstract class BroadcastReceiverWrapper extends BroadcastReceiver {
    private static final Logger LOGGER = LoggerFactory.getLogger(BroadcastReceiverWrapper.class);

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        try {
            onProcess(context, intent);
        } catch (final RuntimeException e) {
            LOGGER.error("{} failed on {}", getClass().getName(), intent, e);
        }
    }

    public abstract void onProcess(Context context, Intent intent);
}
