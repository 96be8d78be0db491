package net.quaritor.mobicontrol.script.command;

import com.google.inject.Inject;

import java.net.MalformedURLException;
import java.net.URL;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentNavigator;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "__enroll url [rule]": starts enrollment against the given server; a numeric rule names the
 * enrollment rule by id, any other text by its tag.
 */
public class EnrollCommand implements ScriptCommand {
    private final EnrollmentNavigator navigator;
    private final Logger2 logger;

    @Inject
    public EnrollCommand(final EnrollmentNavigator navigator, final Logger2 logger) {
        this.navigator = navigator;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        if (args == null || args.length == 0) {
            logger.error("[EnrollCommand][execute] no enrollment url");
            return ScriptResult.FAILED_RESULT;
        }
        final URL url;
        try {
            url = new URL(args[0]);
        } catch (final MalformedURLException e) {
            logger.error("[EnrollCommand][execute] invalid enrollment url %s", args[0]);
            return ScriptResult.FAILED_RESULT;
        }
        if (args.length < 2) {
            navigator.startEnrollment(url);
        } else if (args[1].matches("\\d+")) {
            navigator.startEnrollmentForRuleId(url, Integer.parseInt(args[1]));
        } else {
            navigator.startEnrollmentForRuleTag(url, args[1]);
        }
        return ScriptResult.OK_RESULT;
    }
}
