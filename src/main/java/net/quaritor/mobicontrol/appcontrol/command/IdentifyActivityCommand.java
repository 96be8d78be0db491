package net.quaritor.mobicontrol.appcontrol.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ForegroundComponent;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.ScriptResultType;

/**
 * "identify_activity": logs the activity in the foreground and returns it ("package/class") as the
 * result message; fails when none is known.
 */
public class IdentifyActivityCommand implements ScriptCommand {
    public static final String NAME = "identify_activity";

    private final ForegroundComponent foregroundComponent;
    private final Logger2 logger;

    @Inject
    public IdentifyActivityCommand(final ForegroundComponent foregroundComponent, final Logger2 logger) {
        this.foregroundComponent = foregroundComponent;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        final ForegroundComponent.ActivityName activity = foregroundComponent.getForegroundActivityQuick();
        if (activity == null) {
            logger.warn("[IdentifyActivityCommand][execute] no foreground activity");
            return ScriptResult.FAILED_RESULT;
        }
        final String name = activity.getPackageName() + "/" + activity.getClassName();
        logger.info("[IdentifyActivityCommand][execute] foreground activity: %s", name);
        return ScriptResult.create(name, ScriptResultType.OK);
    }
}
