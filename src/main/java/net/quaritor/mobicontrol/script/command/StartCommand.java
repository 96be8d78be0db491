package net.quaritor.mobicontrol.script.command;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "start &lt;package&gt;" starts the launch activity of an app; "start &lt;package/activity&gt;"
 * starts that activity.
 */
public class StartCommand implements ScriptCommand {

    private final Context context;
    private final Logger2 logger;

    @Inject
    public StartCommand(final Context context, final Logger2 logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 1) {
            return ScriptResult.FAILED_RESULT;
        }
        final Intent intent = createIntent(args[0]);
        if (intent == null) {
            logger.error("[StartCommand] nothing to start for %s", args[0]);
            return ScriptResult.FAILED_RESULT;
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return ScriptResult.OK_RESULT;
        } catch (final ActivityNotFoundException | SecurityException e) {
            logger.error(e, "[StartCommand] cannot start %s", args[0]);
            return ScriptResult.FAILED_RESULT;
        }
    }

    private Intent createIntent(final String target) {
        final ComponentName component = ComponentName.unflattenFromString(target);
        if (component != null) {
            return new Intent(Intent.ACTION_MAIN).setComponent(component);
        }
        return context.getPackageManager().getLaunchIntentForPackage(target);
    }
}
