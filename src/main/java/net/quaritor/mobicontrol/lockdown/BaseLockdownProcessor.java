package net.quaritor.mobicontrol.lockdown;

import android.content.ComponentName;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.home.PreferredActivitySetter;
import net.quaritor.mobicontrol.home.UnintendedLaunchPreventionEngine;
import net.quaritor.mobicontrol.license.MdmLicenseState;
import net.quaritor.mobicontrol.lockdown.exceptions.LockdownException;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskActivity;
import net.quaritor.mobicontrol.lockdown.kiosk.LockTaskManager;
import net.quaritor.mobicontrol.lockdown.locktask.LockTaskWatcher;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.payload.PayloadDispatcher;
import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.permission.PermissionWatcherRegistry;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;

/**
 * Lockdown processor that makes the kiosk activity the preferred home screen. When the policy
 * turns lockdown on, the kiosk becomes the home screen, the device is marked locked down and the
 * bus is told ("lockdown"/"start"); when it is turned off, {@link #releaseLockdown} gives the home
 * screen back and tells the bus ("lockdown"/"finish").
 */
public abstract class BaseLockdownProcessor implements LockdownProcessor {
    /**
     * True between applying and releasing lockdown in this process.
     */
    protected volatile boolean lockdownActive;
    protected final LockdownController lockdownStorage;
    protected final ComponentName kioskComponent;

    private final MessageBus messageBus;
    private final LockdownSettings lockdownSettings;
    private final PreferredActivitySetter preferredActivitySetter;
    private final Logger2 logger;

    protected BaseLockdownProcessor(final String packageName,
                                    final LockdownController lockdownStorage,
                                    final LockTaskManager lockTaskManager,
                                    final LockTaskWatcher lockTaskWatcher,
                                    final AdminContext adminContext,
                                    final ExecutionPipeline executionPipeline,
                                    final MessageBus messageBus,
                                    final ProfileProvider profileProvider,
                                    final LockdownPreferences lockdownPreferences,
                                    final LockdownSettings lockdownSettings,
                                    final AgentEnvironment environment,
                                    final ScriptFileExecutor scriptFileExecutor,
                                    final MdmLicenseState licenseState,
                                    final PayloadDispatcher payloadDispatcher,
                                    final NetworkInfoProvider2 networkInfoProvider,
                                    final UnintendedLaunchPreventionEngine unintendedLaunchPreventionEngine,
                                    final PreferredActivitySetter preferredActivitySetter,
                                    final NotificationAccessManager internalPopupAccessManager,
                                    final KioskFeatureManager kioskFeatureManager,
                                    final SingleAppManager singleAppManager,
                                    final PermissionWatcherRegistry permissionWatcherRegistry,
                                    final Logger2 logger) {
        this.lockdownStorage = lockdownStorage;
        this.messageBus = messageBus;
        this.lockdownSettings = lockdownSettings;
        this.preferredActivitySetter = preferredActivitySetter;
        this.logger = logger;
        this.kioskComponent = new ComponentName(packageName, KioskActivity.class.getName());
    }

    @Override
    public void applyLockdown() throws LockdownException {
        if (lockdownStorage.isLockdownEnabled()) {
            logger.info("[BaseLockdownProcessor][applyLockdown] starting lockdown");
            preferredActivitySetter.setPreferredActivity(kioskComponent);
            lockdownSettings.setActive(true);
            lockdownActive = true;
            messageBus.sendMessage(Message2.create(DefaultLockdownProcessor.LOCKDOWN_DESTINATION,
                    DefaultLockdownProcessor.START_ACTION));
        } else if (isLockdownActive()) {
            logger.info("[BaseLockdownProcessor][applyLockdown] releasing lockdown");
            releaseLockdown(kioskComponent);
        }
    }

    /**
     * Gives the home screen back from the activity and ends the lockdown.
     */
    protected void releaseLockdown(final ComponentName componentName) {
        preferredActivitySetter.clearPreferredActivity(componentName);
        lockdownActive = false;
        lockdownSettings.setActive(false);
        messageBus.sendMessage(Message2.create(DefaultLockdownProcessor.LOCKDOWN_DESTINATION,
                DefaultLockdownProcessor.FINISH_ACTION));
    }

    @Override
    public boolean isLockdownEnabled() {
        return lockdownStorage.isLockdownEnabled();
    }

    @Override
    public boolean isLockdownActive() {
        return lockdownActive || lockdownStorage.isLockdownActive();
    }

    /**
     * Starts (or restarts) lockdown when the policy has it on; does nothing otherwise.
     */
    @Override
    public void startLockdown() throws LockdownException {
        if (lockdownStorage.isLockdownEnabled()) {
            applyLockdown();
        }
    }
}
