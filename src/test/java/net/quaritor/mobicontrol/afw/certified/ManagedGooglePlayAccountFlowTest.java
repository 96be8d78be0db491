package net.quaritor.mobicontrol.afw.certified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import java.util.List;

import net.quaritor.mobicontrol.account.AccountCreator;
import net.quaritor.mobicontrol.admin.DefaultAdminModeManager;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.admin.NoopDeviceAdministrationManager;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.ds.message.MessageSenderImpl;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionHandler;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionStorage;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.storage.StorageFactory;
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
 * The work profile's Managed Google Play account: a failed creation leaves one pending action to
 * try again, a new attempt takes it away, and a created account is remembered.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagedGooglePlayAccountFlowTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private PendingActionManager pendingActions;
    private AfwPreferences preferences;
    private ProfileResetCallback callback;

    @Before
    public void setUp() {
        final MessageBus bus = new MessageBus();
        final DefaultDatabaseConfig database = new DefaultDatabaseConfig(context, "mgpa-test.db", 1);
        database.open();
        final DefaultAdminModeManager adminMode = new DefaultAdminModeManager(context, new MapSettingsStore(),
                new AndroidStringRetriever(context), new MessageSenderImpl(), bus, new ToastManager(context), new Logger2());
        pendingActions = new PendingActionManager(new NoDisplay(), new PendingActionStorage(database, context), bus, adminMode,
                null, new NoopDeviceAdministrationManager(
                context.getSystemService(DevicePolicyManager.class), new ComponentName(context, DeviceAdminAdapter.class)));
        preferences = new AfwPreferences(new StorageFactory(context));
        callback = new ProfileResetCallback(context, pendingActions, preferences);
    }

    @Test
    public void failureOffersOneRetryThatTheNextAttemptTakesAway() {
        callback.onError("NETWORK");
        callback.onError("NETWORK");
        assertEquals(1, pendingActions.getActionsOfType(PendingActionType.GOOGLE_ACCOUNT).size());
        assertFalse(preferences.isAccount());

        new AccountCreator(pendingActions).run();
        assertFalse(pendingActions.hasActionsOfType(PendingActionType.GOOGLE_ACCOUNT));
    }

    @Test
    public void createdAccountIsRememberedAndItsActionGoes() {
        callback.onError("TIMEOUT");
        callback.onSuccess(new AccountInfo("user@example.com", "com.google.work"), "android-id");

        assertTrue(preferences.isAccount());
        assertFalse(pendingActions.hasActionsOfType(PendingActionType.GOOGLE_ACCOUNT));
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
