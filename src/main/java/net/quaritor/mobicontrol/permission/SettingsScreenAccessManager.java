package net.quaritor.mobicontrol.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * An access only the user can grant or revoke: asking for it opens its system settings screen.
 */
public abstract class SettingsScreenAccessManager implements NotificationAccessManager {
    private final Context context;
    private final Logger2 logger;

    protected SettingsScreenAccessManager(final Context context, final Logger2 logger) {
        this.context = context;
        this.logger = logger;
    }

    protected Context getContext() {
        return context;
    }

    protected abstract String getSettingsAction();

    /**
     * Whether the settings screen takes the package as its data.
     */
    protected boolean isPackageScreen() {
        return false;
    }

    @Override
    public void enable() {
        requestAccess();
    }

    @Override
    public void disable() {
        logger.debug("[%s][disable] Only the user can revoke this access", getClass().getSimpleName());
    }

    @Override
    public void requestAccess() {
        if (isEnabled()) {
            return;
        }
        final Intent intent = new Intent(getSettingsAction());
        if (isPackageScreen()) {
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        logger.debug("[%s][requestAccess] Opening %s", getClass().getSimpleName(), getSettingsAction());
        context.startActivity(intent);
    }
}
