/*
 * Blocks and restores launching of work-profile apps. Its state lives in WorkProfilePreferences: a
 * disabled flag, the list of apps it blocked, and a keep list of apps that are never blocked. The
 * public enable and disable calls only submit background tasks. The internal disable, enable and
 * new-app methods are synchronized on this instance, so they never interleave. Each completed
 * disable or enable ends with a SEND_DEVICEINFO message on the bus.
 */
package net.quaritor.mobicontrol.workprofile;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlManagerException;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pipeline.BackgroundTask;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.service.ServiceMessageType;
import net.quaritor.mobicontrol.util.AppInventory;

@AutoRegistered
public class AfwProfileDisableService {

    private final ApplicationControlManager applicationControlManager;
    private final WorkProfilePreferences workProfilePreferences;
    private final ExecutionPipeline taskExecutor;
    private final AppInventory appInventory;
    private final MessageBus messageBus;
    private final Logger2 logger;

    @Inject
    public AfwProfileDisableService(final ApplicationControlManager applicationControlManager,
                                    final WorkProfilePreferences workProfilePreferences, final ExecutionPipeline taskExecutor,
                                    final AppInventory appInventory, final MessageBus messageBus, final Logger2 logger) {

        this.applicationControlManager = applicationControlManager;
        this.workProfilePreferences = workProfilePreferences;
        this.taskExecutor = taskExecutor;
        this.appInventory = appInventory;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    public boolean isProfileDisabled() {
        return workProfilePreferences.isDisabled();
    }

    public void disableProfile() {
        // Returns before the work runs. The already-disabled check happens later, inside the task.
        taskExecutor.submit(new BackgroundTask<Object, Throwable>() {
            @Override
            protected void executeInternal() throws Throwable {
                internalDisableProfile();
            }
        });
    }

    public void enableProfile() {
        taskExecutor.submit(new BackgroundTask<Object, Throwable>() {
            @Override
            protected void executeInternal() throws Throwable {
                internalEnableProfile();
            }
        });
    }

    /**
     * Acts only while the profile is disabled. A newly installed app not on the keep list is blocked
     * and added to the saved list, so a later enable restores it too.
     */
    @EventHandler(@EventName("net.quaritor.mobicontrol.PACKAGE_INSTALLED"))
    public void onPackageInstalled(final Message2 message) {
        if (message.isDestination("net.quaritor.mobicontrol.PACKAGE_INSTALLED") && workProfilePreferences.isDisabled()) {
            final String packageName = message.getExtras().getString("package");
            if (!workProfilePreferences.loadKeptApps().contains(packageName)) {
                disableNewApp(packageName);
            }
        }
    }

    private synchronized void internalDisableProfile() {
        // A repeated disable request returns here, leaving the saved list and the existing blocks
        // untouched.
        if (workProfilePreferences.isDisabled()) {
            logger.info("[AfwProfileDisableService][internalDisableProfile] Profile already disabled");
            return;
        }

        // Copying into a HashSet keeps removeAll from touching the inventory's collection and
        // collapses duplicates. Example: installed {a, b, c} with keep list {b} gives {a, c} to
        // block.
        final Collection<String> apps = new HashSet<String>(appInventory.getPackageNames());
        apps.removeAll(workProfilePreferences.loadKeptApps());
        // Tracks only the apps actually blocked so far, so a failure part-way re-enables just
        // those and not the rest of the list.
        final Set<String> disabledApps = Collections.synchronizedSet(new HashSet<String>());
        try {
            for (String app : apps) {
                applicationControlManager.disableApplicationLaunch(app);
                disabledApps.add(app);
            }
            // The flag and the saved list are written only after every app was blocked. If any
            // block throws, neither is written and the blocks already made are undone.
            workProfilePreferences.setDisabled(true);
            workProfilePreferences.saveApps(apps);
            messageBus.sendMessage(ServiceMessageType.SEND_DEVICEINFO.asMessage());
        } catch (Exception e) {
            logger.error("[AfwWorkProfileManager][disableProfile] Failed to disable work profile. Re-enabling applications " + disabledApps, e);
            // Each re-enable catches its own failure, so one app that cannot be restored does not
            // stop the others.
            reenableApps(disabledApps);
        }
    }

    private synchronized void internalEnableProfile() {
        if (!workProfilePreferences.isDisabled()) {
            logger.info("[AfwProfileDisableService][internalEnableProfile] Profile not disabled");
            return;
        }

        // Restores from the saved list, not the current inventory, so apps blocked on install
        // while disabled are included.
        final Collection<String> apps = workProfilePreferences.loadApps();
        for (String app : apps) {
            reenableApp(app);
        }
        // The flag is cleared even when some re-enables failed, since those failures were only
        // logged.
        workProfilePreferences.setDisabled(false);
        workProfilePreferences.clearApps();
        messageBus.sendMessage(ServiceMessageType.SEND_DEVICEINFO.asMessage());
    }

    private void reenableApps(final Iterable<String> apps) {
        for (String app : apps) {
            reenableApp(app);
        }
    }

    private void reenableApp(final String app) {
        try {
            applicationControlManager.enableApplicationLaunch(app);
        } catch (Exception e) {
            logger.warn("[AfwWorkProfileManager][reenableApps] Failed to re-enabled application " + app, e);
        }
    }

    private synchronized void disableNewApp(final String appPackage) {
        // A fresh HashSet is needed because loadApps returns a fixed-size or empty immutable list
        // that cannot be added to. The set also drops the package if it is already listed.
        final Collection<String> apps = new HashSet<String>();
        try {
            apps.addAll(workProfilePreferences.loadApps());
            apps.add(appPackage);
            // The save comes after the block, so a package whose block throws is not added to the
            // saved list.
            applicationControlManager.disableApplicationLaunch(appPackage);
            workProfilePreferences.saveApps(apps);
        } catch (ApplicationControlManagerException e) {
            logger.error("[AfwProfileDisableService][onPackageInstalled] Failed to disable newly installed app " + appPackage, e);
        }
    }
}
