/*
 * Gates work on whether the device is COPE, as read from AfwPreferences. execute passes a shared
 * static fallback that only logs at info level, while executeOrFallback lets callers supply their
 * own. Exceptions from a COPE action are logged and swallowed, but the fallback runs outside the
 * try, so its exceptions reach the caller.
 */
package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.AfwPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs COPE actions on COPE devices; otherwise runs the given fallback.
 */
public class CopeActionExecutor {
    private static final Logger logger = LoggerFactory.getLogger(CopeActionExecutor.class);
    private static final FallbackAction fallbackAction = () -> logUnsupportedAction();
    private final AfwPreferences afwPreferences;

    private static void logUnsupportedAction() {
        logger.info("Unable to applyCopeDevice cope action to manage profile device.");
    }

    @Inject
    public CopeActionExecutor(final AfwPreferences afwPreferences) {
        this.afwPreferences = afwPreferences;

    }

    public void execute(final CopeAction action) {
        executeOrFallback(action,fallbackAction);
    }

    public void executeOrFallback(final CopeAction action, final FallbackAction fallback) {
        // The preference is read on every call, so a change to the COPE flag affects the next
        // action without rebuilding this object.
        if (afwPreferences.isCope()) {
            try {
                action.apply();
            } catch (Exception e) {
                logger.error("Failure to applyCopeDevice an action", e);
            }
        } else {
            fallback.fallback();
        }
    }

    public interface CopeAction {
        void apply();
    }

    public interface FallbackAction {
        void fallback();
    }
}
