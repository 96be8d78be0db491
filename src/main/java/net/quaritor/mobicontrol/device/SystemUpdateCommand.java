package net.quaritor.mobicontrol.device;

import android.content.Context;
import android.os.RecoverySystem;

import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptException;

/**
 * Installs a system update through the platform's recovery system (a platform-signed agent): the package
 * signature is verified first, then the device reboots into recovery to install it. No update intent is
 * used, so the action and extra names are absent.
 */
public class SystemUpdateCommand extends BaseInstallSystemUpdateCommand {

    private final Context context;

    @Inject
    public SystemUpdateCommand(final Context context,
                               final AgentEnvironment environment,
                               final MessageBus messageSender,
                               final Logger2 logger) {
        super(null, null, context, environment, messageSender, logger);
        this.context = context;
    }

    @Override
    protected void prepareUpdate(final String fileName) throws ScriptException {
        try {
            RecoverySystem.verifyPackage(new File(fileName), null, null);
        } catch (IOException | GeneralSecurityException e) {
            throw new ScriptException("Update package " + fileName + " failed verification", e);
        }
    }

    @Override
    protected void applyUpdate(final String fileName) {
        try {
            RecoverySystem.installPackage(context, new File(fileName));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot install update package " + fileName, e);
        }
    }
}
