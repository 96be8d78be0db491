package net.quaritor.mobicontrol.agent;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.common.base.Optional;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds its own package's launcher activity at runtime instead of taking an injected activity
 * class.
 */
public class LauncherIconController implements IconStateHandler {
    private static final Logger logger = LoggerFactory.getLogger(LauncherIconController.class);

    private final Context context;

    public LauncherIconController(Context context) {
        this.context = context;
    }

    @Override
    public void hideIcon() {
        logger.debug("hide agent icon");
        // Done before disabling so the hidden app is also dropped from recent apps.
        excludeFromRecents();
        Optional<ComponentName> componentName = findLauncherComponent();
        if (componentName.isPresent()) {
            // A missing launcher activity is logged as a warning here and only at debug level in
            // showIcon.
            setComponentState(componentName.get(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        } else {
            logger.warn("could not hide agent icon");
        }
    }

    @Override
    public void showIcon() {
        logger.debug("show agent icon");
        Optional<ComponentName> componentName = findLauncherComponent();
        if (componentName.isPresent()) {
            setComponentState(componentName.get(), PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
        } else {
            logger.debug("could not show agent icon");
        }
    }

    /**
     * Resolves MAIN/LAUNCHER within this package only. Returns absent unless an activity with a
     * name resolves.
     */
    private Optional<ComponentName> findLauncherComponent() {
        Optional<ComponentName> component = Optional.absent();
        Intent launcherIntent = new Intent();
        launcherIntent.setPackage(context.getPackageName());
        launcherIntent.setAction(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager pm = context.getPackageManager();
        // Flags 0: no extra match options.
        ResolveInfo launcherApp = pm.resolveActivity(launcherIntent, 0);
        if (launcherApp != null && launcherApp.activityInfo != null && launcherApp.activityInfo.name != null) {
            component = Optional.of(new ComponentName(context.getPackageName(), launcherApp.activityInfo.name));
        }
        return component;
    }

    private void setComponentState(ComponentName componentName, int enabledState) {
        PackageManager packageManager = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        packageManager.setComponentEnabledSetting(
                componentName,
                enabledState,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Only the first app task is changed. With no tasks this does nothing.
     */
    private void excludeFromRecents() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
        if (appTasks == null || appTasks.isEmpty()) {
            return;
        }
        appTasks.get(0).setExcludeFromRecents(true);
    }
}
