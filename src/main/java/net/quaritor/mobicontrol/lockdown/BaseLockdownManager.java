/*
 * Shared base for lockdown managers. It toggles the kiosk activity component through the package
 * manager, and it starts the kiosk activity after the prevention helper clears history. It can
 * also open the main activity. Subclasses reach the context, application control manager, lockdown
 * storage and logger through protected getters, while the package manager and prevention helper
 * stay private here.
 */
package net.quaritor.mobicontrol.lockdown;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.lockdown.exceptions.LockdownException;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskActivity;
import net.quaritor.mobicontrol.lockdown.prevention.PreventionHelper;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.ui.MainActivity;

public abstract class BaseLockdownManager implements LockdownManager {
    private final PreventionHelper preventionHelper;
    private final Context context;
    private final LockdownController lockdownStorage;
    private final PackageManager packageManager;
    private final ApplicationControlManager applicationControlManager;
    private final Logger2 logger;

    @Inject
    public BaseLockdownManager(final Context context,
                               final LockdownController lockdownStorage,
                               final PackageManager packageManager,
                               final PreventionHelper preventionHelper,
                               final ApplicationControlManager applicationControlManager,
                               final Logger2 logger) {
        this.preventionHelper = preventionHelper;
        this.context = context;
        this.lockdownStorage = lockdownStorage;
        this.packageManager = packageManager;
        this.applicationControlManager = applicationControlManager;
        this.logger = logger;
    }


    @Override
    public void enableKioskActivity() {
        // DONT_KILL_APP lets the component state change without stopping the running app.
        packageManager.setComponentEnabledSetting(
                new ComponentName(context, KioskActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void disableKioskActivity() {
        // Disabling resets the component to its manifest default rather than forcing
        // COMPONENT_ENABLED_STATE_DISABLED.
        packageManager.setComponentEnabledSetting(
                new ComponentName(context, KioskActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);
    }


    @Override
    public void lockAndStartKiosk() throws LockdownException {
        // Only clearHistory can throw here. If it does, the kiosk is never started.
        clearHistoryAndStartKiosk();
    }

    @Override
    public void launchMainActivity() {
        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        // The injected context need not be an activity, and starting an activity from a
        // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainActivityIntent);
    }

    protected void startKioskActivity() {
        logger.debug(String.format("[BaseLockdownManager][startKioskActivity] starting kiosk activity"));

        final Intent intent = new Intent(context, KioskActivity.class);

        // setFlags replaces any existing flags before the others are added. NEW_TASK together with
        // MULTIPLE_TASK opens the kiosk in a fresh task on every call, without a transition
        // animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("enable_auto_launch", true);

        context.startActivity(intent);
    }

    protected Context getContext() {
        return context;
    }

    protected ApplicationControlManager getApplicationControlManager() {
        return applicationControlManager;
    }

    protected LockdownController getLockdownStorage() {
        return lockdownStorage;
    }

    protected Logger2 getLogger() {
        return logger;
    }

    private void clearHistoryAndStartKiosk() throws LockdownException {
        logger.debug("[BaseLockdownManager][clearHistoryAndStartKiosk]");
        // History is cleared before the kiosk is started, and the start happens only if clearing
        // succeeds.
        preventionHelper.clearHistory();
        startKioskActivity();
    }
}
