package net.quaritor.mobicontrol.script.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.device.DeviceShutdownManager;
import net.quaritor.mobicontrol.device.ShutdownException;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "turnoff": shuts the device down.
 */
public class TurnOffCommand implements ScriptCommand {

    private final DeviceShutdownManager shutdownManager;
    private final Logger2 logger;

    @Inject
    public TurnOffCommand(final DeviceShutdownManager shutdownManager, final Logger2 logger) {
        this.shutdownManager = shutdownManager;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        try {
            shutdownManager.shutdown();
            return ScriptResult.OK_RESULT;
        } catch (final ShutdownException e) {
            logger.error(e, "[TurnOffCommand] shutdown failed");
            return ScriptResult.FAILED_RESULT;
        }
    }
}
