/*
 * Handles the access-notification special permission on top of BasePermissionHandler, mapping its
 * hooks onto a named NotificationAccessManager and PermissionController. Grant state is read from
 * setting.isEnabled, so while watchers exist a once-per-second RxJava poll reports each change of
 * that value through onOpChanged under OP_TYPE_KEY. Adding a watcher starts or restarts the poll
 * and removing the last one stops it. Device-ready events refresh state and, when watchers are
 * present, restart polling and enable the setting.
 */
package net.quaritor.mobicontrol.permission;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.agent.PackageNameBinding;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class AccessNotificationPermission extends BasePermissionHandler {

    public static final String OP_TYPE_KEY = "access_notification_op_type";

    private static final Logger LOG = LoggerFactory.getLogger(AccessNotificationPermission.class);
    private static final AppPermission PERMISSION_TYPE = AppPermission.APP_ACCESS_NOTIFICATION;

    private final NotificationAccessManager setting;
    private final PermissionController controller;
    private final CompositeDisposable disposables;

    @Inject
    public AccessNotificationPermission(final Context context, @PackageNameBinding final String packageName, final PermissionConfig permissionConfig,
                                        @Named("access_notification") final NotificationAccessManager setting, final PermissionController controller,
                                        final CompositeDisposable disposables) {
        super(context, packageName, permissionConfig);
        this.setting = setting;
        this.controller = controller;
        this.disposables = disposables;
    }


    /**
     * The granted state here comes from setting.isEnabled, so it is polled; each call replaces the
     * previous subscription in disposables.
     */
    @Override
    protected void startPolling() {
        // Clearing first keeps at most one polling subscription alive, since addWatcher calls this
        // for every added watcher.
        disposables.clear();
        // distinctUntilChanged passes the first reading and then only changes; e.g. readings
        // false, false, true, true emit false then true, so onOpChanged runs twice.
        final Disposable observable =
                Observable.interval(1L, TimeUnit.SECONDS).map(
                        interval -> isGranted()
                ).distinctUntilChanged().subscribe(
                        value -> onOpChanged(getOpKey(), readPermissionState())
                );

        disposables.add(observable);
    }

    @Override
    protected void stopPolling() {
        // clear disposes the poll but leaves the container usable for a later startPolling.
        disposables.clear();
    }

    @Override
    @EventHandler({@EventName("net.quaritor.mobicontrol.lifecycle.post_startup"),
            @EventName("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"),
            @EventName(value = "net.quaritor.mobicontrol.feature", action = "apply")})
    public void onDeviceReady() {
        // State is refreshed on every ready event; polling and enabling the setting happen only
        // when at least one watcher is registered.
        refreshState();

        if (!hasWatchers()) {
            LOG.debug("No need to register permission listener while no watchers are registered.");
        } else {
            LOG.debug("Register permission listener.");
            startPolling();
            enableSetting();
        }
    }

    @Override
    public void addWatcher(final PermissionObserver watcher) {
        super.addWatcher(watcher);
        LOG.debug("Start watching for Access Notification Permission changes");

        // Polling restarts for each added watcher; the clear inside startPolling keeps
        // subscriptions from stacking.
        startPolling();
    }

    @Override
    public void removeWatcher(final PermissionObserver watcher) {
        super.removeWatcher(watcher);

        // Polling continues as long as any watcher remains.
        if (!hasWatchers()) {
            LOG.debug("Stop watching for Access Notification Permission changes");
            stopPolling();
        }
    }

    @Override
    protected boolean isGranted() {
        return setting.isEnabled();
    }

    @Override
    protected void enableController() {
        controller.activateAccessNotification();
    }

    @Override
    protected void disableController() {
        controller.deactivateAccessNotification();
    }

    @Override
    protected AppPermission getPermissionType() {
        return PERMISSION_TYPE;
    }

    @Override
    protected void enableSetting() {
        setting.enable();
    }

    @Override
    protected void disableSetting() {
        setting.disable();
    }

    @Override
    protected NotificationAccessManager getSetting() {
        return setting;
    }

    @Override
    protected void revertSetting() {
        // Reverting here is the same call as disabling the setting.
        setting.disable();
    }

    @Override
    protected String getOpKey() {
        return OP_TYPE_KEY;
    }
}
