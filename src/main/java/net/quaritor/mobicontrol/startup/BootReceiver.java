package net.quaritor.mobicontrol.startup;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.broadcastreceiver.BroadcastReceiverWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the agent without a screen when the device has booted (also before the user unlocks it)
 * and when the agent has been updated: the process, and with it the injector, is created, then
 * {@link StartupController} runs the startup task.
 */
public class BootReceiver extends BroadcastReceiverWrapper {
    private static final Logger LOGGER = LoggerFactory.getLogger(BootReceiver.class);

    @Override
    public void onProcess(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            LOGGER.info("starting the agent on {}", action);
            StartupController.startWithoutEnrollment(context);
        }
    }
}
