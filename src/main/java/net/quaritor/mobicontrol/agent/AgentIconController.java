package net.quaritor.mobicontrol.agent;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hides the icon by disabling the injected splash activity component.
 */
public class AgentIconController implements IconStateHandler {
    private static final Logger LOG = LoggerFactory.getLogger(AgentIconController.class);

    private final ActivityManager activityManager;
    private final PackageManager packageManager;
    private final Context context;
    private final Class splashActivity;

    @Inject
    public AgentIconController(ActivityManager activityManager, PackageManager packageManager, Context context, @Named("named-spash-activity") Class splashActivity) {
        this.activityManager = activityManager;
        this.packageManager = packageManager;
        this.context = context;
        this.splashActivity = splashActivity;
    }

    @Override
    public void hideIcon() {
        LOG.debug("hide agent icon");
        // Done before disabling so the hidden app is also dropped from recent apps.
        excludeFromRecents();
        ComponentName componentName = new ComponentName(context, splashActivity);
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public void showIcon() {
        LOG.debug("show agent icon");
        ComponentName componentName = new ComponentName(context, splashActivity);
        // DEFAULT restores the state declared in the manifest rather than forcing it enabled.
        packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Only the first app task is changed. With no tasks this does nothing.
     */
    private void excludeFromRecents() {
        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
        if (appTasks == null || appTasks.isEmpty()) {
            return;
        }
        appTasks.get(0).setExcludeFromRecents(true);
    }
}
