package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ForegroundComponent;
import net.quaritor.mobicontrol.launcher.HomeLauncher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One poll of the soft blacklist: a blocked activity in front is sent away by showing the home
 * screen.
 */
public class PollActivitiesTask implements Runnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(PollActivitiesTask.class);

    private final ForegroundComponent foregroundComponent;
    private final ManualBlacklistHandler handler;
    private final ComponentNameConverter converter;
    private final HomeLauncher homeLauncher;

    @Inject
    public PollActivitiesTask(final ForegroundComponent foregroundComponent, final ManualBlacklistHandler handler,
                              final ComponentNameConverter converter, final HomeLauncher homeLauncher) {
        this.foregroundComponent = foregroundComponent;
        this.handler = handler;
        this.converter = converter;
        this.homeLauncher = homeLauncher;
    }

    @Override
    public void run() {
        try {
            final ForegroundComponent.ActivityName top = foregroundComponent.getForegroundActivityQuick();
            if (top != null && handler.isBlocked(converter.convert(top))) {
                LOGGER.info("Blocked activity {} in front, showing home", top);
                homeLauncher.launch();
            }
        } catch (RuntimeException e) {
            // The task runs on a fixed-delay schedule; an exception would end the schedule.
            LOGGER.error("Poll failed", e);
        }
    }
}
