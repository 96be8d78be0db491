/*
 * Script command that installs a system update from a file named in its first argument. execute
 * checks that the app holds the master-clear permission, resolves the path through the agent
 * environment, and passes it to installUpdate. installUpdate requires an existing, non-empty file
 * and then calls the subclass hooks prepareUpdate and applyUpdate in that order. Failures inside
 * installUpdate are sent on the message bus as WARN-level DEVICE_ERROR messages; a missing
 * argument or permission is only logged. createIntent lets subclasses build an intent from the
 * action and extra key given at construction.
 */
package net.quaritor.mobicontrol.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * Base class for installing system updates.
 */
public abstract class BaseInstallSystemUpdateCommand implements ScriptCommand {
    /**
     * Command name; used here only in the missing-argument log message.
     */
    public static final String INSTALL_SYSTEM_UPDATE = "install_system_update";
    /**
     * Checked for this package in execute; a denied result stops the command before any file is
     * touched.
     */
    private static final String MASTER_CLEAR_PERMISSION = "android.permission.MASTER_CLEAR";

    private final String intentAction;
    private final String extraKey;
    private final Context context;
    private final AgentEnvironment environment;
    private final MessageBus messageSender;
    private final Logger2 logger;

    /**
     * Default constructor.
     *
     * @param intentAction  intent action name
     * @param extraKey      intent extra key name
     * @param context       current context
     * @param environment     environment
     * @param messageSender message sender
     * @param logger        logger
     */
    protected BaseInstallSystemUpdateCommand(final @IntentActionName String intentAction,
                                             final @ExtraKeyName String extraKey,
                                             final Context context,
                                             final AgentEnvironment environment,
                                             final MessageBus messageSender,
                                             final Logger2 logger) {
        this.intentAction = intentAction;
        this.extraKey = extraKey;
        this.context = context;
        this.environment = environment;
        this.messageSender = messageSender;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        // Starts as failed, so every path that does not reach a successful install returns
        // FAILED_RESULT.
        ScriptResult result = ScriptResult.FAILED_RESULT;

        // Only args[0] is used and extra arguments are ignored; an empty array fails without any
        // permission check.
        if (args.length > 0) {
            final int permissionState = context.getPackageManager().
                    checkPermission(MASTER_CLEAR_PERMISSION, context.getPackageName());

            // Any state other than PERMISSION_DENIED lets the update go ahead.
            if (PackageManager.PERMISSION_DENIED == permissionState) {
                logger.error("[%s][execute] Not enough permission to conduct system update.", getClass().getSimpleName());
            } else {
                // The argument is normalized by StringUtils2 before the environment resolves it
                // into the path that installUpdate checks.
                final String fileName = environment.resolvePath(StringUtils2.normalize(args[0]));
                if (installUpdate(fileName)) {
                    result = ScriptResult.OK_RESULT;
                }
            }
        } else {
            logger.error("[%s][execute] Not enough parameters for %s", getClass().getSimpleName(), INSTALL_SYSTEM_UPDATE);
        }

        return result;
    }

    protected boolean installUpdate(final String fileName) {
        // Assumes success; both failure branches below clear it.
        boolean result = true;

        try {

            final File updateFile = new File(fileName);

            // A missing file or one of length zero is rejected before either hook runs; for
            // example, an empty file is reported with the file-not-found string formatted with its
            // name.
            if (updateFile.exists() && (updateFile.length() > 0)) {
                //if we have specific implementation for system update, do it here
                prepareUpdate(fileName);

                //apply update now
                applyUpdate(fileName);
            } else {
                result = false;
                reportFailure(context.getString(R.string.str_error_file_not_found, fileName));
            }


        } catch (Exception e) {
            // Catches any Exception, including a ScriptException from prepareUpdate and runtime
            // errors from applyUpdate, so execute never sees an exception from here and only gets
            // false.
            result = false;
            logger.error("[%s][installSystemUpdate] Exception %s", getClass().getSimpleName(), e);
            reportFailure(e.getMessage());
        }

        return result;
    }

    /**
     * Initialize intent with extra value.
     *
     * @param value value
     * @return configured intent
     */

    protected Intent createIntent(final String value) {
        // Each call builds a new intent with the constructor's action and puts the value under the
        // constructor's extra key.
        final Intent installIntent = new Intent(intentAction);
        installIntent.putExtra(extraKey, value);
        return installIntent;
    }

    /**
     * Report failure back to DS.
     *
     * @param value value
     */
    private void reportFailure(final String value) {
        // Sent as a WARN-level DEVICE_ERROR message and also logged locally.
        messageSender.sendMessage(
                DsMessage.make(
                        value,
                        MessageType.DEVICE_ERROR,
                        MessageSeverity.WARN));
        logger.error("[%s][reportFailureToDs] error :  %s", getClass().getSimpleName(), value);
    }

    /**
     * Runs before applyUpdate; throwing ScriptException skips applyUpdate and makes the command
     * fail.
     */
    protected abstract void prepareUpdate(final String fileName) throws ScriptException;

    /**
     * Called last; returning normally counts as success, so only a thrown exception marks a failed
     * apply.
     */
    protected abstract void applyUpdate(final String fileName);
}
