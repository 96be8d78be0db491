/*
 * Guice module for permission handling, flagged enabled as the permission-control component. It
 * binds the lifecycle and state holder as singletons, exposes one RuntimePermissionRequester under
 * three interfaces, and binds a watcher registry for each special permission name. It also maps
 * two pending-action types to the worker classes that carry them out.
 */
package net.quaritor.mobicontrol.permission;

import com.google.inject.Singleton;
import com.google.inject.name.Names;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PendingActionAndUriModule;
import net.quaritor.mobicontrol.pendingaction.NotificationListenerSettingsAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Guice module setting up bindings for permissions management.
 */
@ModuleName(value = "permission-control")
@ComponentVersionAnnotation(minor = 23)
@ModuleFlags(enabled = true)
public class PermissionControlModule extends PendingActionAndUriModule {

    @Override
    protected void configure() {
        bind(PermissionLifecycle.class).to(DefaultPermissionLifecycle.class).in(Singleton.class);

        // One singleton serves PermissionManager, PermissionRequester and PermissionResultHandler, so
        // the in-progress request state is shared across the interfaces.
        bind(RuntimePermissionRequester.class).in(Singleton.class);
        // Binding an interface to the class reuses the class's Singleton scope, so all three
        // interfaces resolve to the same instance.
        bind(PermissionManager.class).to(RuntimePermissionRequester.class);
        bind(PermissionRequester.class).to(RuntimePermissionRequester.class);
        bind(PermissionResultHandler.class).to(RuntimePermissionRequester.class);

        bind(PermissionStateHolder.class).in(Singleton.class);
        // Each special-permission handler is the watcher registry of its permission, injected by
        // the same name as the permission's NotificationAccessManager.
        bind(PermissionWatcherRegistry.class).annotatedWith(Names.named("draw_over")).to(DrawOverPermission.class).in(Singleton.class);
        bind(PermissionWatcherRegistry.class).annotatedWith(Names.named("write_settings")).to(WriteSettingsPermission.class).in(Singleton.class);
        bind(PermissionWatcherRegistry.class).annotatedWith(Names.named("access_notification")).to(AccessNotificationPermission.class).in(Singleton.class);
        // usage_stats gets the no-op registry with no Singleton scope, so each injection creates a
        // new instance and watchers added there are dropped.
        bind(PermissionWatcherRegistry.class).annotatedWith(Names.named("usage_stats")).to(NoopPermissionWatcherRegistry.class);

        // PERMISSION_GRANT actions, such as PendingPermissionAction, are carried out by the
        // fragment that requests the missing runtime permissions.
        getPendingActionWorkerBinder().addBinding(PendingActionType.PERMISSION_GRANT).to(PermissionPendingActionFragment.class);
        getPendingActionWorkerBinder().addBinding(PendingActionType.NOTIFICATION_ACCESS_PERMISSION_GRANT).to(NotificationListenerSettingsAction.class);
    }
}
