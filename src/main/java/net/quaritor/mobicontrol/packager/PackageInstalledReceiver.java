/*
 * Reacts to package install broadcasts delivered under the PACKAGE_INSTALLED event name. When this
 * app's own package is replaced, it may relaunch the splash activity and it resets an info
 * setting. When a package matching a fixed name prefix is added, it sends a read action on the
 * message bus. For every added package except the system settings app, it restarts lockdown if
 * lockdown is enabled and the package is a launcher, then posts a PACKAGE_INSTALLED message
 * carrying the package name.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import net.quaritor.mobicontrol.appcontrol.ManagerGenericException;
import net.quaritor.mobicontrol.appcontrol.PackageManagerHelper;
import net.quaritor.mobicontrol.broadcastreceiver.BaseBroadcastReceiver;
import net.quaritor.mobicontrol.lockdown.LockdownProcessor;
import net.quaritor.mobicontrol.lockdown.exceptions.LockdownException;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingsStore;

@EventHandler(
        value = @EventName(value = "net.quaritor.mobicontrol.BroadcastReceiver.PACKAGE_INSTALLED")
)
public class PackageInstalledReceiver extends BaseBroadcastReceiver {
    /**
     * Boolean flag under the _private section. When it is true after this app's own package is
     * replaced, the splash activity is launched and the flag is removed, so the launch happens
     * once per set.
     */
    public static final Key2 topmostSetting = Key2.of("_private", "topmost");
    /**
     * The system settings package is left out of both lockdown enforcement and the installed
     * broadcast.
     */
    private static final String SETTINGS_PACKAGE = "com.android.settings";

    private final Logger2 logger;
    private final MessageBus broadcaster;
    private final SettingsStore settingsStore;
    private final Class splashActivity;
    private final LockdownProcessor lockdownManager;
    private final PackageManagerHelper packageHelper;

    @Inject
    public PackageInstalledReceiver(final Context context,
                                    @Named("named-spash-activity") final Class splashActivity,
                                    final Logger2 logger,
                                    final MessageBus messageBus,
                                    final SettingsStore settingsStore,
                                    final LockdownProcessor lockdownManager,
                                    final PackageManagerHelper packageHelper) {
        super(context);

        this.logger = logger;
        this.broadcaster = messageBus;
        this.settingsStore = settingsStore;
        this.splashActivity = splashActivity;
        this.lockdownManager = lockdownManager;
        this.packageHelper = packageHelper;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        logger.debug("[PackageInstalledListener][onReceive] Got intent: %s", intent);

        // Intents without a data URI are ignored entirely; the package name is the URI's
        // scheme-specific part.
        if (intent.getData() != null) {

            final String packageName = intent.getData().getSchemeSpecificPart();

            // These two branches exclude each other, but the lockdown and broadcast step below
            // runs independently of both.
            if (isSotiPackageReplaced(context, action, packageName)) {
                showUiIfRequired(context);
                showInfoNotification();
            } else if (isNitrodeskPackageAdded(action, packageName)) {
                broadcaster.sendAction("net.quaritor.mobicontrol.touchdown.read");
            }

            // The action is read from the intent again here, and it matches the action tested in
            // the branches above.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !SETTINGS_PACKAGE.equalsIgnoreCase(packageName)) {
                enforceLockdown(packageName);

                broadcastPackageInstalled(packageName);
            }
        }
    }

    private void enforceLockdown(final String packageName) {
        // Lockdown is restarted only when it is enabled and the new package counts as a launcher,
        // so that the new launcher does not take over the home screen.
        if (lockdownManager.isLockdownEnabled() && isLauncher(packageName)) {
            try {
                logger.debug("[PackageInstalledListener][onProcess] lockdown enabled - startLockdown()");
                lockdownManager.startLockdown();
            } catch (LockdownException e) {
                logger.error("[PackageInstalledListener][onProcess] %s", e);
            }
        }
    }

    /**
     * Treats the package as a launcher if it is in the helper's launcher list. If that list cannot
     * be read, the exception is logged and true is returned, so an enabled lockdown is restarted
     * rather than skipped.
     */
    private boolean isLauncher(final String packageName) {
        try {
            return packageHelper.getNonSotiLaunchers().contains(packageName);
        } catch (ManagerGenericException e) {
            logger.error("[PackageInstalledListener][isLauncher] exception - %s", e);
        }

        return true;
    }

    private void showInfoNotification() {
        // Resets the LID value under the Info section of the settings store.
        settingsStore.resetValue(Key2.of("Info", "LID"));
    }

    private void showUiIfRequired(final Context context) {
        // A missing or non-boolean value counts as false.
        final boolean isTopMost = settingsStore.getValue(topmostSetting)
                .getBoolean()
                .or(Boolean.FALSE);

        // Skipped while lockdown is active. The flag is removed before the launch, so a second
        // replace broadcast does not launch the splash again.
        if (isTopMost && !lockdownManager.isLockdownActive()) {
            settingsStore.remove(topmostSetting);
            logger.debug("[PackageInstalledListener][showUiIfRequired] starting Splash activity...");
            launchSplash(context);
        }
    }

    private void broadcastPackageInstalled(final String packageName) {
        final MessageBundle bundle = new MessageBundle();
        bundle.putString("package", packageName);
        final Message2 message = new Message2("net.quaritor.mobicontrol.PACKAGE_INSTALLED", "", bundle);
        broadcaster.sendMessage(message);
    }

    private static boolean isNitrodeskPackageAdded(final String action, final String pkgname) {
        return isNitrodeskPackage(pkgname) && Intent.ACTION_PACKAGE_ADDED.equals(action);
    }

    private static boolean isSotiPackageReplaced(final Context context, final String action, final String pkgname) {
        return context.getPackageName().equals(pkgname) && Intent.ACTION_PACKAGE_REPLACED.equals(action);
    }

    private void launchSplash(final Context context) {
        Intent intent = new Intent(context, splashActivity);
        // Starting an activity from a receiver's non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK. NO_HISTORY keeps the splash out of the back stack, and the
        // agentUpgraded extra is set to 1.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("agentUpgraded", 1);
        context.startActivity(intent);
    }

    private static boolean isNitrodeskPackage(final String packageName) {
        // Prefix match only, so any package whose name starts with this string qualifies.
        return packageName.startsWith("com.nitrodesk");
    }
}
