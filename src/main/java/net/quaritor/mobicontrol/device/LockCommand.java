package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * The "lock" script command: locks the device screen at once.
 */
public class LockCommand implements ScriptCommand {

    private final DevicePolicyManager devicePolicyManager;
    private final Logger2 logger;

    @Inject
    public LockCommand(final DevicePolicyManager devicePolicyManager, final Logger2 logger) {
        this.devicePolicyManager = devicePolicyManager;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        try {
            devicePolicyManager.lockNow();
            return ScriptResult.OK_RESULT;
        } catch (SecurityException e) {
            logger.error("[LockCommand][execute] the agent may not lock the device", e);
            return ScriptResult.FAILED_RESULT;
        }
    }
}
