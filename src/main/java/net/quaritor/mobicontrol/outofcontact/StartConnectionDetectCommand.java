/*
 * Script command named startconnectiondetect that receives the payload bound under
 * OutOfContactBinding and passes it on to ScriptCommand.
 */
package net.quaritor.mobicontrol.outofcontact;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.payload.Payload;
import net.quaritor.mobicontrol.script.command.ScriptCommand;

public class StartConnectionDetectCommand extends ScriptCommand {

    public static final String COMMAND_NAME = "startconnectiondetect";

    @Inject
    public StartConnectionDetectCommand(@OutOfContactBinding  Payload messageSender)
    {
        super(messageSender);
    }
}
