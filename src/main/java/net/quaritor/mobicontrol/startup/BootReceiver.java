package net.quaritor.mobicontrol.startup;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.broadcastreceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the agent without a screen when the device has booted (also before the user unlocks it)
 * and when the agent has been updated: the process, and with it the injector, is created, then
 * {@link StartupController} runs the startup task. After an update the agent's upgrade event is
 * posted on the message bus.
 */
public class BootReceiver extends BroadcastReceiverWrapper {
    static final String AGENT_UPGRADED = "net.quaritor.mobicontrol.AGENT_UPGRADED";

    private static final Logger LOGGER = LoggerFactory.getLogger(BootReceiver.class);

    @Override
    public void onProcess(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            LOGGER.info("starting the agent on {}", action);
            StartupController.startWithoutEnrollment(context);
        }
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            // The agent's listeners learn of the upgrade once the injector is built.
            ApplicationStateAccessor.getInjectorAsync2(injector -> injector.getInstance(MessageBus.class)
                    .sendMessage(Message2.create(AGENT_UPGRADED)));
        }
    }
}
