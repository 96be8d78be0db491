package net.quaritor.mobicontrol.outofcontact;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.payload.FeatureProcessor;
import net.quaritor.mobicontrol.script.command.FeatureScriptCommand;

public class StartConnectionDetectCommand extends FeatureScriptCommand {

    public static final String COMMAND_NAME = "startconnectiondetect";

    @Inject
    public StartConnectionDetectCommand(@OutOfContactBinding  FeatureProcessor messageSender)
    {
        super(messageSender);
    }
}
