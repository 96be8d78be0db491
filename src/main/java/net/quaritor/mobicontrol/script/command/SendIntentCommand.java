package net.quaritor.mobicontrol.script.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import java.net.URISyntaxException;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "sendintent -a &lt;intent uri&gt;" starts an activity, "sendintent -b &lt;intent uri&gt;" sends a
 * broadcast; the intent is written in the "intent:...#Intent;...;end" form.
 */
public class SendIntentCommand implements ScriptCommand {

    private final Context context;
    private final Logger2 logger;

    @Inject
    public SendIntentCommand(final Context context, final Logger2 logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args.length < 2) {
            return ScriptResult.FAILED_RESULT;
        }
        try {
            final Intent intent = Intent.parseUri(args[1], Intent.URI_INTENT_SCHEME);
            if ("-a".equalsIgnoreCase(args[0])) {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if ("-b".equalsIgnoreCase(args[0])) {
                context.sendBroadcast(intent);
            } else {
                return ScriptResult.FAILED_RESULT;
            }
            return ScriptResult.OK_RESULT;
        } catch (final URISyntaxException | ActivityNotFoundException | SecurityException e) {
            logger.error(e, "[SendIntentCommand] cannot send %s", args[1]);
            return ScriptResult.FAILED_RESULT;
        }
    }
}
