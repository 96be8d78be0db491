package net.quaritor.mobicontrol.device;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Installs a system update on devices with an OTA updater: the updater is started by a broadcast
 * carrying the update file path.
 */
public class OtaUpdateCommand extends BaseInstallSystemUpdateCommand {

    private final Context context;

    @Inject
    public OtaUpdateCommand(@IntentActionName final String intentAction,
                            @ExtraKeyName final String extraKey,
                            final Context context,
                            final AgentEnvironment environment,
                            final MessageBus messageSender,
                            final Logger2 logger) {
        super(intentAction, extraKey, context, environment, messageSender, logger);
        this.context = context;
    }

    @Override
    protected void prepareUpdate(final String fileName) {
        // the OTA updater reads the file where it is
    }

    @Override
    protected void applyUpdate(final String fileName) {
        context.sendBroadcast(createIntent(fileName));
    }
}
