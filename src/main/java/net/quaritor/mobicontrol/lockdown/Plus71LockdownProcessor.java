/*
 * Lockdown processor that, beyond the base processing, watches for changes to the preferred home
 * activity while lockdown is applied. applyLockdown registers a broadcast receiver after the base
 * work, and releaseLockdown unregisters it before the base release. On each broadcast, the
 * receiver resolves the current home activity. If lockdown is active or enabled and that activity
 * is not the agent's kiosk activity, it asks the preferred activity setter to restore the kiosk
 * component.
 */
package net.quaritor.mobicontrol.lockdown;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.agent.PackageNameBinding;
import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.pipeline.ExecutionPipeline;
import net.quaritor.mobicontrol.home.HomeActivityIntents;
import net.quaritor.mobicontrol.home.PreferredActivitySetter;
import net.quaritor.mobicontrol.home.UnintendedLaunchPreventionEngine;
import net.quaritor.mobicontrol.license.MdmLicenseState;
import net.quaritor.mobicontrol.lockdown.exceptions.LockdownException;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskActivity;
import net.quaritor.mobicontrol.lockdown.kiosk.LockTaskManager;
import net.quaritor.mobicontrol.lockdown.locktask.LockTaskWatcher;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.payload.PayloadDispatcher;
import net.quaritor.mobicontrol.permission.PermissionWatcherRegistry;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Plus71LockdownProcessor extends BaseLockdownProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(Plus71LockdownProcessor.class);
    /**
     * Used to register and unregister the receiver and to query the package manager; the base
     * constructor is not given the context.
     */
    private final Context appContext;
    /**
     * One final receiver per processor, so registering and unregistering always refer to the same
     * object.
     */
    private final PreferredActivityChangedReceiver receiver;
    /**
     * Also passed to the base class, and kept here so the inner receiver can call it.
     */
    private final PreferredActivitySetter preferredActivitySetter;

    @Inject
    public Plus71LockdownProcessor(@PackageNameBinding final String packageName,
                                   final Context context,
                                   final LockdownController lockdownStorage,
                                   final LockTaskManager lockTaskManager,
                                   final LockTaskWatcher lockdownWatcher,
                                   final AdminContext adminCtx,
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
                                   final @Named("draw_over") NotificationAccessManager internalPopupAccessManager,
                                   final KioskFeatureManager kioskFeatureManager,
                                   final SingleAppManager singleAppManager,
                                   final @Named("draw_over") PermissionWatcherRegistry permissionWatcherRegistry,
                                   final Logger2 logger2) {
        // Every dependency except the context is forwarded unchanged.
        super(packageName,
                lockdownStorage,
                lockTaskManager,
                lockdownWatcher,
                adminCtx,
                executionPipeline,
                messageBus, profileProvider,
                lockdownPreferences,
                lockdownSettings,
                environment,
                scriptFileExecutor,
                licenseState,
                payloadDispatcher,
                networkInfoProvider,
                unintendedLaunchPreventionEngine,
                preferredActivitySetter,
                internalPopupAccessManager,
                kioskFeatureManager,
                singleAppManager,
                permissionWatcherRegistry,
                logger2);

        this.appContext = context;
        this.receiver = new PreferredActivityChangedReceiver();
        this.preferredActivitySetter = preferredActivitySetter;
    }

    @Override
    public void applyLockdown() throws LockdownException {
        // The receiver is registered only after the base work succeeds. If super.applyLockdown
        // throws, nothing is registered.
        super.applyLockdown();
        appContext.registerReceiver(receiver, new IntentFilter("android.intent.action.ACTION_PREFERRED_ACTIVITY_CHANGED"));
    }

    @Override
    protected void releaseLockdown(final ComponentName componentName) {
        try {
            // The receiver is removed before the base release runs. Android throws
            // IllegalArgumentException for a receiver that was never registered, and here that is
            // logged and ignored so the release still proceeds.
            appContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ex) {
            LOGGER.warn("Trying to unregister receiver which is not registered", ex);
        }
        super.releaseLockdown(componentName);
    }

    /**
     * Resolves the home intent with MATCH_DEFAULT_ONLY. With several home apps and no default,
     * this typically yields the system chooser, which does not equal the kiosk component. A null
     * result becomes an absent Optional.
     */
    private Optional<ComponentName> getPreferredActivity() {
        final ComponentName result;
        final PackageManager pm = appContext.getPackageManager();
        final ResolveInfo info =
                pm.resolveActivity(HomeActivityIntents.createHomeIntent(),
                        PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            result = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        } else {
            result = null;
        }

        return Optional.fromNullable(result);
    }

    /**
     * Receiver class for receiving preferred activity changed notifications.
     */
    public class PreferredActivityChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context aContext, final Intent intent) {
            // Any broadcast on the registered filter triggers a check; the intent itself is not
            // read.
            final Optional<ComponentName> activity = getPreferredActivity();
            boolean isSotiAgentActivity = false;
            if (activity.isPresent()) {
                // The kiosk component is built from the receiving context's package and
                // KioskActivity's canonical name. It is then compared with the resolved activity
                // by package and class.
                final ComponentName agentActivity = new ComponentName(aContext.getPackageName(),
                        KioskActivity.class.getCanonicalName());
                isSotiAgentActivity = agentActivity.equals(activity.get());
            } else {
                // With no resolved home activity the flag stays false, so the restore below still
                // runs when lockdown is on.
                LOGGER.error("No preferred activity for home intent!");
            }

            // Either the in-memory lockdownActive flag or the stored enabled state is enough to
            // trigger a restore. Example: lockdown is enabled in storage and home resolves to
            // another launcher, so setPreferredActivity(kioskComponent) runs.
            if ((lockdownActive || lockdownStorage.isLockdownEnabled()) && !isSotiAgentActivity) {
                LOGGER.warn("Preferred activity for home was changed. Try to change it back to KioskActivity.");
                preferredActivitySetter.setPreferredActivity(kioskComponent);
            }
        }
    }
}
