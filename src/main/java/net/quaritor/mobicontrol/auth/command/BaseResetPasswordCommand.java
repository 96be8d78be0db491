package net.quaritor.mobicontrol.auth.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.auth.ResetPassCodeService;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Script command "resetpassword [passcode]": resets the screen passcode to the given one, or
 * clears it when none is given. The reset runs in the background; its outcome goes out on the bus.
 */
public class BaseResetPasswordCommand implements ScriptCommand {

    private final ResetPassCodeService resetPassCodeService;

    @Inject
    public BaseResetPasswordCommand(final ResetPassCodeService resetPassCodeService) {
        this.resetPassCodeService = resetPassCodeService;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        resetPassCodeService.resetPassCode(args.length > 0 ? args[0] : "");
        return ScriptResult.OK_RESULT;
    }
}
