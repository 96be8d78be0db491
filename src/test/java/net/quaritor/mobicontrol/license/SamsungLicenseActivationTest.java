package net.quaritor.mobicontrol.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.Guice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.license.EnterpriseLicenseManager;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;
import net.quaritor.mobicontrol.admin.DefaultAdminModeManager;
import net.quaritor.mobicontrol.admin.DeviceAdminAdapter;
import net.quaritor.mobicontrol.admin.NoopDeviceAdministrationManager;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.util.BuildInformation;
import net.quaritor.mobicontrol.ds.message.MessageSenderImpl;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionHandler;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionStorage;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.service.ServiceMessageType;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.storage.StorageFactory;
import net.quaritor.mobicontrol.storage.db.DefaultDatabaseConfig;
import net.quaritor.mobicontrol.strings.AndroidStringRetriever;
import net.quaritor.mobicontrol.ui.Messenger;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The licence stand-in refuses every key, so an activation ends in the refused states.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungLicenseActivationTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final List<String> serviceActions = new CopyOnWriteArrayList<>();
    private MessageBus bus;
    private PendingActionManager pendingActions;
    private SamsungLicenseStateProcessor processor;
    private CountDownLatch statusHandled;

    @Before
    public void setUp() {
        bus = new MessageBus();
        final MapSettingsStore settings = new MapSettingsStore();
        final StorageFactory preferences = new StorageFactory(context);
        final SamsungElmMetaStorage meta = new SamsungElmMetaStorage(settings);
        final SamsungLicenseStorageProvider storages = new SamsungLicenseStorageProvider(
                new SamsungSafeElmLicenseStorage(settings, preferences), new SamsungKnoxElmLicenseStorage(settings, preferences), meta);
        final DefaultDatabaseConfig database = new DefaultDatabaseConfig(context, "license-test.db", 1);
        database.open();
        final DefaultAdminModeManager adminMode = new DefaultAdminModeManager(context, settings, new AndroidStringRetriever(context),
                new MessageSenderImpl(), bus, new ToastManager(context), new Logger2());
        pendingActions = new PendingActionManager(new NoDisplay(), new PendingActionStorage(database, context), bus, adminMode,
                null, new NoopDeviceAdministrationManager(
                context.getSystemService(DevicePolicyManager.class), new ComponentName(context, DeviceAdminAdapter.class)));
        processor = new SamsungElmLicenseStateProcessor(
                new SamsungLicenseManager(EnterpriseLicenseManager.getInstance(context), storages, meta), pendingActions, storages,
                meta, bus, EnterpriseDeviceManager.getInstance(context), new NoopDeviceAdministrationManager(
                context.getSystemService(DevicePolicyManager.class), new ComponentName(context, DeviceAdminAdapter.class)),
                new Messenger(new ToastManager(context)), settings, new SamsungLicenseStateMessageRetriever(context),
                new BuildInformation(), new MessageSenderImpl(), new AndroidStringRetriever(context));

        statusHandled = new CountDownLatch(1);
        bus.registerListener(LicenseStatusReceiver.ACTION_LICENSE_STATUS, (Message2 message) -> {
            processor.onLicenseStatusChanged(message);
            statusHandled.countDown();
        });
        bus.registerListener(ServiceMessageType.DESTINATION, (Message2 message) -> serviceActions.add(message.getAction()));
        final ApplicationStateWrapper state = new ApplicationStateWrapper(context,
                () -> Guice.createInjector(binder -> binder.bind(MessageBus.class).toInstance(bus)),
                MoreExecutors.newDirectExecutorService());
        state.onCreate();
        ApplicationStateAccessor.setApplicationState(state);
    }

    @After
    public void tearDown() {
        ApplicationStateAccessor.setApplicationState(null);
    }

    @Test
    public void refusedKnoxKeyEndsFailedWithAnInvalidLicenceAction() throws Exception {
        processor.activateElmLicense("KNOX-KEY", ElmLicenseType.KNOX);
        assertEquals(LicenseState.PENDING, processor.getLicenseState(ElmLicenseType.KNOX));

        deliverStatusBroadcast();

        assertEquals(LicenseState.FAILED_PERMANENT, processor.getLicenseState(ElmLicenseType.KNOX));
        assertFalse(processor.isElmLicenseActive());
        assertTrue(pendingActions.hasActionsOfType(PendingActionType.ELM_INVALID_LICENSE));
        assertFalse(pendingActions.hasActionsOfType(PendingActionType.ELM_ACTIVATE_LICENSE));
        assertTrue(serviceActions.contains(ServiceMessageType.SEND_DEVICEINFO.name()));
    }

    @Test
    public void refusedFirstSafeKeyUnenrollsTheDevice() throws Exception {
        processor.activateElmLicense("SAFE-KEY", ElmLicenseType.SAFE);
        // SAFE keys wait for the user in a pending action before they are activated.
        assertTrue(pendingActions.hasActionsOfType(PendingActionType.ELM_ACTIVATE_LICENSE));
        assertTrue(shadowOf(context).getBroadcastIntents().isEmpty());

        processor.onLicenseActivationRequest("SAFE-KEY");
        deliverStatusBroadcast();

        assertEquals(LicenseState.FAILED_PERMANENT, processor.getLicenseState(ElmLicenseType.SAFE));
        assertTrue(serviceActions.contains(ServiceMessageType.SEND_DEVICE_INFO_AND_UNENROLL.name()));
    }

    /** Hands the stand-in's status broadcast to the receiver the manifest registers for it. */
    private void deliverStatusBroadcast() throws InterruptedException {
        final List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        new LicenseStatusReceiver().onReceive(context, broadcasts.get(0));
        assertTrue(statusHandled.await(5, TimeUnit.SECONDS));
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
