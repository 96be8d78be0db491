package net.quaritor.mobicontrol.permission;

import android.app.AppOpsManager;
import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Watches one special permission for its observers: on each change the dependent parts are
 * switched (controller) and the observers told; a revoke is undone while an observer still needs
 * the permission and the config allows it.
 */
public abstract class BasePermissionHandler implements PermissionWatcherRegistry {
    private final Context context;
    private final String packageName;
    private final PermissionConfig permissionConfig;
    private final Set<PermissionObserver> watchers = new CopyOnWriteArraySet<>();
    private final AppOpsManager.OnOpChangedListener opListener =
            (op, changedPackage) -> onOpChanged(op, readPermissionState());
    private volatile Boolean lastGranted;

    protected BasePermissionHandler(final Context context, final String packageName, final PermissionConfig permissionConfig) {
        this.context = context;
        this.packageName = packageName;
        this.permissionConfig = permissionConfig;
    }

    public void onDeviceReady() {
        refreshState();
        if (hasWatchers()) {
            startPolling();
            enableSetting();
        }
    }

    @Override
    public void addWatcher(final PermissionObserver watcher) {
        watchers.add(watcher);
    }

    @Override
    public void removeWatcher(final PermissionObserver watcher) {
        watchers.remove(watcher);
        if (!hasWatchers()) {
            stopPolling();
            revertSetting();
        }
    }

    /**
     * True while some observer still needs the permission.
     */
    protected boolean hasWatchers() {
        for (final PermissionObserver watcher : watchers) {
            if (watcher.stillNeedsPermission(getPermissionType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the state now and switches the controller to it.
     */
    protected void refreshState() {
        final boolean granted = readPermissionState();
        lastGranted = granted;
        if (granted) {
            enableController();
        } else {
            disableController();
        }
    }

    protected boolean readPermissionState() {
        return isGranted();
    }

    protected boolean isGranted() {
        return getSetting().isEnabled();
    }

    /**
     * Tells every observer the current state.
     */
    protected void notifyWatchers() {
        final boolean granted = getSetting().isEnabled();
        for (final PermissionObserver watcher : watchers) {
            if (granted) {
                watcher.permissionGranted(getPermissionType());
            } else {
                watcher.permissionRevoked(getPermissionType());
            }
        }
    }

    protected void onOpChanged(final String op, final boolean granted) {
        if (!getOpKey().equals(op) || Boolean.valueOf(granted).equals(lastGranted)) {
            return;
        }
        lastGranted = granted;
        if (granted) {
            enableController();
        } else {
            disableController();
        }
        for (final PermissionObserver watcher : watchers) {
            if (granted) {
                watcher.permissionGranted(getPermissionType());
            } else {
                watcher.permissionRevoked(getPermissionType());
            }
        }
        if (!granted && hasWatchers() && permissionConfig.isAutoGrantEnabled(getPermissionType())) {
            enableSetting();
        }
    }

    protected void startPolling() {
        getAppOpsManager().startWatchingMode(getOpKey(), packageName, opListener);
    }

    protected void stopPolling() {
        getAppOpsManager().stopWatchingMode(opListener);
    }

    private AppOpsManager getAppOpsManager() {
        return (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    }

    protected abstract void enableController();

    protected abstract void disableController();

    protected abstract AppPermission getPermissionType();

    protected abstract void enableSetting();

    protected abstract void disableSetting();

    protected abstract void revertSetting();

    protected abstract NotificationAccessManager getSetting();

    protected abstract String getOpKey();
}
