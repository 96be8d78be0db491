package net.quaritor.mobicontrol.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.name.Names;
import com.google.inject.util.Modules;

import java.util.List;

import net.quaritor.mobicontrol.admin.DefaultAdminModeManager;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.admin.NoopDeviceAdministrationManager;
import net.quaritor.mobicontrol.androidplus.exception.AndroidPlusException;
import net.quaritor.mobicontrol.androidplus.plugin.AndroidPlusPlugin;
import net.quaritor.mobicontrol.ds.message.MessageSenderImpl;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionHandler;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionStorage;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.permission.NotificationAccessManager;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.storage.db.DefaultDatabaseConfig;
import net.quaritor.mobicontrol.strings.AndroidStringRetriever;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Notification-listener access of the Android Plus agent, through the module's bindings.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAccessGrantTest {
    private static final PendingActionType ACCESS_ACTION = PendingActionType.NOTIFICATION_ACCESS_PERMISSION_GRANT;
    private final Application context = RuntimeEnvironment.getApplication();
    private final ComponentName listener = new ComponentName(context, SotiStatusBarNotificationListenerService.class);
    private PendingActionManager pendingActions;

    @Before
    public void setUp() {
        final MessageBus bus = new MessageBus();
        final MapSettingsStore settings = new MapSettingsStore();
        final DefaultDatabaseConfig database = new DefaultDatabaseConfig(context, "notification-access-test.db", 1);
        database.open();
        final DefaultAdminModeManager adminMode = new DefaultAdminModeManager(context, settings, new AndroidStringRetriever(context),
                new MessageSenderImpl(), bus, new ToastManager(context), new Logger2());
        pendingActions = new PendingActionManager(new NoDisplay(), new PendingActionStorage(database, context), bus, adminMode,
                null, new NoopDeviceAdministrationManager(
                context.getSystemService(DevicePolicyManager.class), new ComponentName(context, DeviceAdminAdapter.class)));
    }

    @Test
    public void startupGrantsTheAccessSilentlyThroughThePlugin() {
        final NotificationPermissionManager manager = (NotificationPermissionManager) accessManager(
                new NotificationPermissionModule(context));
        assertFalse(manager.isEnabled());

        manager.onLifecyclePostStartup();

        assertTrue(manager.isEnabled());
        assertTrue(context.getSystemService(NotificationManager.class).isNotificationListenerAccessGranted(listener));
        assertFalse(pendingActions.hasActionsOfType(ACCESS_ACTION));
    }

    @Test
    public void refusedPluginAsksTheUserOnceUntilWithdrawn() {
        final Module refusingPlugin = binder -> binder.bind(AndroidPlusPlugin.class).toInstance(new AndroidPlusPlugin(context) {
            @Override
            public void grantNotificationListenerAccess(final ComponentName component) throws AndroidPlusException {
                throw new AndroidPlusException("refused", new SecurityException());
            }
        });
        final NotificationAccessManager manager = accessManager(
                Modules.override(new NotificationPermissionModule(context)).with(refusingPlugin));

        manager.enable();
        manager.requestAccess();

        final List<PendingAction> asked = pendingActions.getActionsOfType(ACCESS_ACTION);
        assertEquals(1, asked.size());
        assertFalse(manager.isEnabled());

        manager.disable();
        assertFalse(pendingActions.hasActionsOfType(ACCESS_ACTION));
    }

    private NotificationAccessManager accessManager(final Module notificationModule) {
        final Injector injector = Guice.createInjector(notificationModule, binder -> {
            binder.bind(android.content.Context.class).toInstance(context);
            binder.bind(PendingActionManager.class).toInstance(pendingActions);
            binder.bind(Logger2.class).toInstance(new Logger2());
        });
        return injector.getInstance(Key.get(NotificationAccessManager.class, Names.named("access_notification")));
    }

    private static final class NoDisplay implements PendingActionHandler {
        @Override
        public void handle(final List<PendingAction> actions, final ItemFilter<Boolean, PendingAction> filter,
                           final boolean includeFilter) {
        }

        @Override
        public void clear() {
        }

        @Override
        public void show() {
        }
    }
}
