/*
 * Script command that lists every locale the runtime reports as available and ignores its
 * arguments. It logs the list at info level, sends it to the message bus as a custom message, and
 * then returns OK.
 */
package net.quaritor.mobicontrol.locale;

import com.google.inject.Inject;

import java.util.Locale;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptException;
import net.quaritor.mobicontrol.script.ScriptResult;

public class ListLocalesCommand implements ScriptCommand {
    public static final String COMMAND_NAME = "__locales";
    private final MessageBus messageQueue;
    private final Logger2 logger;

    @Inject
    public ListLocalesCommand(MessageBus messageQueue, Logger2 logger) {
        this.messageQueue = messageQueue;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(String[] args) throws ScriptException {
        Locale[] locales = Locale.getAvailableLocales();
        StringBuilder localeString = new StringBuilder("Locales: ");
        // Each entry is followed by a comma, so the text ends with a trailing one, for example
        // 'Locales: en,en_US,'.
        for(Locale locale : locales) {
            localeString.append(locale);
            localeString.append(',');
        }

		logger.info("[ListLocalesCommand][execute] %s", localeString.toString());

		messageQueue.sendMessage(DsMessage.make(localeString.toString(), MessageType.CUSTOM_MESSAGE));

        return ScriptResult.OK_RESULT;
    }
}
