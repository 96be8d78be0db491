/*
 * During kiosk or soft lockdown, waits for the foreground to leave the app's kiosk activity and
 * sends the user to the default home screen if the next activity is blacklisted. The wait comes
 * from ForegroundActivitiesTracker. The next activity is converted to a ComponentName and checked
 * with ManualBlacklistChecker.isBlocked, and HomeLauncher starts only on a blocked result.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import android.content.ComponentName;
import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ForegroundComponent;
import net.quaritor.mobicontrol.launcher.HomeLauncher;
import net.quaritor.mobicontrol.lockdown.LockdownController;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KioskForegroundActivitiesTrackerHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(KioskForegroundActivitiesTrackerHandler.class);
    private static final String KIOSK_ACTIVITY_CLASS_NAME = KioskActivity.class.getName();

    private final HomeLauncher homeLauncher;
    private final ForegroundActivitiesTracker tracker;
    private final LockdownController lockdownController;
    private final ManualBlacklistChecker manualBlacklistChecker;
    private final ComponentNameConverter componentNameConverter;
    private final ForegroundComponent.ActivityName kioskActivityName;

    @Inject
    public KioskForegroundActivitiesTrackerHandler(
            final HomeLauncher homeLauncher,
            final ForegroundActivitiesTracker tracker,
            final LockdownController lockdownController,
            final ManualBlacklistChecker manualBlacklistChecker,
            final ComponentNameConverter componentNameConverter,
            final Context context) {
        this.homeLauncher = homeLauncher;
        this.tracker = tracker;
        this.lockdownController = lockdownController;
        this.manualBlacklistChecker = manualBlacklistChecker;
        this.componentNameConverter = componentNameConverter;
        // Built from this app's package and the kiosk activity class, this is the activity the
        // tracker waits to see replaced.
        this.kioskActivityName = new ForegroundComponent.ActivityName(context.getPackageName(), KIOSK_ACTIVITY_CLASS_NAME);
    }

    public void launchHomeIfRequired() {
        LOGGER.debug("begin");
        if (isInSoftLockdown()) {
            final Optional<ForegroundComponent.ActivityName> nextActivity = tracker.getForegroundActivityAfter(kioskActivityName);
            LOGGER.info("Next activity: {}", nextActivity);
            // Each step runs only when a value is present, so a timeout leaves every Optional
            // absent.
            Optional<ComponentName> converted = nextActivity.transform(componentNameConverter::convert);
            Optional<Boolean> blocked = converted.transform(manualBlacklistChecker::isBlocked);
            // Absent counts as not blocked, so a timeout or an unchanged foreground never launches
            // home.
            if (blocked.or(false)) {
                LOGGER.info("Starting default home activity.");
                homeLauncher.launch();
            }
        }
        LOGGER.debug("end");
    }
    /**
     * Package-private accessor for the name computed in the constructor.
     */
    ForegroundComponent.ActivityName getKioskActivityName() {
        return kioskActivityName;
    }

    /**
     * A guard, we want the trace to be triggered only during the soft lock down mode enabled by the kiosk.
     */
    private boolean isInSoftLockdown() {
        // Either flag is enough. Outside both modes, launchHomeIfRequired only logs.
        return lockdownController.isKioskActive() || lockdownController.isSoftLockdownActive();
    }
}
