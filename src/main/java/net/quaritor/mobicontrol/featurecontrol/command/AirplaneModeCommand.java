/*
 * Script command "airplanemode" that switches airplane mode through ConnectivityManager, using the
 * first argument as the on/off flag.
 */
package net.quaritor.mobicontrol.featurecontrol.command;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

public class AirplaneModeCommand implements ScriptCommand {

    public static final String COMMAND_NAME = "airplanemode";
    private static final String ENABLED_VALUE = "1";

    private final Context context;
    private final Logger2 log;

    @Inject
    public AirplaneModeCommand(Context context, Logger2 log) {
        this.context = context;
        this.log = log;
    }

    @Override
    public ScriptResult execute(String[] args) {
        // An empty argument list fails; extra arguments are ignored.
        if (args.length < 1) {
            log.error("[%s][execute] Not enough parameters specified", COMMAND_NAME);
            return ScriptResult.FAILED_RESULT;
        }

        // Only the exact string "1" turns airplane mode on; "0", "true" or anything else turns it
        // off.
        return setAirplaneMode(ENABLED_VALUE.equals(args[0]));
    }

    private ScriptResult setAirplaneMode(boolean enabled) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        log.debug("[%s] phone, enable =%s", COMMAND_NAME, enabled);
        connectivityManager.setAirplaneMode(enabled);
        // OK is returned once the call completes; any exception from setAirplaneMode propagates to
        // the caller.
        return ScriptResult.OK_RESULT;
    }

}
