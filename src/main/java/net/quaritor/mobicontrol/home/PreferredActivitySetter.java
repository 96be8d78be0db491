package net.quaritor.mobicontrol.home;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * Makes an activity the preferred home screen and takes that back. A device-owner agent sets it
 * as a persistent preferred activity through DevicePolicyManager; otherwise it replaces the
 * package manager's preferred home activity, which the platform allows only to agents holding
 * SET_PREFERRED_APPLICATIONS (platform-signed ones).
 */
public class PreferredActivitySetter {
    private final Context context;
    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;
    private final Logger2 logger;

    @Inject
    public PreferredActivitySetter(final Context context, final DevicePolicyManager devicePolicyManager,
                                   @Admin final ComponentName admin, final Logger2 logger) {
        this.context = context;
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
        this.logger = logger;
    }

    public void setPreferredActivity(final ComponentName activity) {
        final IntentFilter filter = createHomeFilter();
        try {
            // A disabled activity resolves nothing; the agent's own one is switched on first.
            setOwnComponentState(activity, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
            if (isDeviceOwner()) {
                devicePolicyManager.addPersistentPreferredActivity(admin, filter, activity);
            } else {
                final PackageManager packageManager = context.getPackageManager();
                packageManager.replacePreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY,
                        getHomeActivities(packageManager), activity);
            }
            logger.debug("[PreferredActivitySetter][setPreferredActivity] home set to %s", activity);
        } catch (final SecurityException e) {
            logger.error(e, "[PreferredActivitySetter][setPreferredActivity] not allowed to set %s", activity);
        }
    }

    /**
     * Removes the preferred home setting of the activity's package, so the user's choice applies
     * again, and returns the agent's own activity to its manifest state.
     */
    public void clearPreferredActivity(final ComponentName activity) {
        try {
            setOwnComponentState(activity, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
            if (isDeviceOwner()) {
                devicePolicyManager.clearPackagePersistentPreferredActivities(admin, activity.getPackageName());
            } else {
                context.getPackageManager().clearPackagePreferredActivities(activity.getPackageName());
            }
        } catch (final SecurityException e) {
            logger.error(e, "[PreferredActivitySetter][clearPreferredActivity] not allowed to clear %s", activity);
        }
    }

    private void setOwnComponentState(final ComponentName activity, final int state) {
        if (context.getPackageName().equals(activity.getPackageName())) {
            context.getPackageManager().setComponentEnabledSetting(activity, state, PackageManager.DONT_KILL_APP);
        }
    }

    private boolean isDeviceOwner() {
        return devicePolicyManager != null && devicePolicyManager.isDeviceOwnerApp(context.getPackageName());
    }

    private static IntentFilter createHomeFilter() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    /**
     * The activities the preferred one is chosen from: every installed home screen.
     */
    private static ComponentName[] getHomeActivities(final PackageManager packageManager) {
        final List<ComponentName> homes = new ArrayList<>();
        for (final ResolveInfo info : packageManager.queryIntentActivities(HomeActivityIntents.createHomeIntent(),
                PackageManager.MATCH_DEFAULT_ONLY)) {
            homes.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        return homes.toArray(new ComponentName[0]);
    }
}
