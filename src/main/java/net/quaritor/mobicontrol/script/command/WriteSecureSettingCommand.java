package net.quaritor.mobicontrol.script.command;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "writesecuresetting &lt;name&gt; &lt;value&gt;": writes a Settings.Secure value as the device
 * or profile owner.
 */
public class WriteSecureSettingCommand implements ScriptCommand {

    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;
    private final Logger2 logger;

    @Inject
    public WriteSecureSettingCommand(final DevicePolicyManager devicePolicyManager, @Admin final ComponentName admin,
                                     final Logger2 logger) {
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 2) {
            return ScriptResult.FAILED_RESULT;
        }
        try {
            devicePolicyManager.setSecureSetting(admin, args[0], args[1]);
            return ScriptResult.OK_RESULT;
        } catch (final SecurityException e) {
            logger.error(e, "[WriteSecureSettingCommand] cannot write %s", args[0]);
            return ScriptResult.FAILED_RESULT;
        }
    }
}
