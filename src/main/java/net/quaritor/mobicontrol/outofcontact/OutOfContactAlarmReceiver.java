/*
 * Runs when an out of contact alarm broadcast arrives. It logs the action, then hands the script
 * path found in the intent's extra to ScriptFileExecutor.
 */
package net.quaritor.mobicontrol.outofcontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;

/**
 * Executes the out of contact script named in the received alarm intent.
 */
public class OutOfContactAlarmReceiver extends BroadcastReceiver
{

    /**
     * The key under which OutOfContactAlarmManager stores the script path; both sides rely on this
     * one constant.
     */
    public static final String EXTRA_OUT_OF_CONTACT_SCRIPT_FILENAME = "scriptFileName";

    private final Logger2 logger;
    private final ScriptFileExecutor scriptFileExecutor;

    public OutOfContactAlarmReceiver(ScriptFileExecutor scriptFileExecutor, Logger2 logger)
    {
        this.logger = logger;
        this.scriptFileExecutor = scriptFileExecutor;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        logger.info("OutOfContact: received the %s intent from the AlarmManager..", intent.getAction());

        final String scriptFileName = intent.getStringExtra(EXTRA_OUT_OF_CONTACT_SCRIPT_FILENAME);

        // A missing extra, as when no policy existed at scheduling time, is only logged and
        // nothing runs.
        if (scriptFileName == null) {
            logger.debug("OutOfContact: script is null");

        } else {
            logger.debug("OutOfContact: executing the script file %s ..", scriptFileName);
            // Background execution keeps script work out of onReceive, which runs on the main
            // thread for this receiver's registration.
            scriptFileExecutor.executeInBackground(scriptFileName);
        }
    }
}
