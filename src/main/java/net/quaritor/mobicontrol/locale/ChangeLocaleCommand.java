/*
 * Script command that switches the device locale to the code given as its first argument. It
 * parses that code with LocaleParser, so either an underscore or a dash may separate language and
 * country. On success it returns OK. Otherwise it posts a localized error naming the requested
 * code on the message bus and returns FAILED.
 */
package net.quaritor.mobicontrol.locale;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.resources.R;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

public class ChangeLocaleCommand implements ScriptCommand {
    public static final String COMMAND_NAME = "setlocale";

    private final LocaleManager localeManager;
    private final Logger2 logger;
    private final Context context;
    private final MessageBus messageQueue;

    @Inject
    public ChangeLocaleCommand(LocaleManager localeManager, Logger2 logger, Context context, MessageBus messageQueue) {
        this.localeManager = localeManager;
        this.logger = logger;
        this.context = context;
        this.messageQueue = messageQueue;
    }

    @Override
    public ScriptResult execute(String[] args) {
        // A missing argument only logs at debug level and fails, without posting anything to the
        // bus.
        if (args == null || args.length == 0) {
            logger.debug("[ChangeLocaleCommand][execute] locale not provided as parameter. please provide locale code (ie 'en' for english");
            return ScriptResult.FAILED_RESULT;
        }

        String localeCode = args[0];
        // For example 'de-AT' parses to language de and country AT; any arguments after the first
        // are ignored.
        if (localeManager.setLocale(LocaleParser.parseLocaleWithDash(localeCode))) {
            return ScriptResult.OK_RESULT;
        }

        int stringId = R.string.locale_change_failed;
        Message2 message = DsMessage.make(
                context.getString(stringId, localeCode),
                MessageType.CUSTOM_MESSAGE,
                MessageSeverity.ERROR
        );
        messageQueue.sendMessage(message);

        return ScriptResult.FAILED_RESULT;
    }
}
