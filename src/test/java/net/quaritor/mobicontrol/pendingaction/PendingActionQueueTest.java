package net.quaritor.mobicontrol.pendingaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.inject.Injector;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.startup.StartedAgent;
import net.quaritor.mobicontrol.storage.db.DefaultDatabaseConfig;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PendingActionQueueTest {
    private final List<String> busMessages = new ArrayList<>();
    private Context context;
    private PendingActionManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        final DefaultDatabaseConfig database = new DefaultDatabaseConfig(context, "pending-test.db", 1);
        database.open();
        final MessageBus bus = new MessageBus();
        bus.registerListener("net.quaritor.mobicontrol.policy.messagebus.PENDING_ACTION_ADDED",
                (Message2 message) -> busMessages.add(message.getDestination()));
        final PendingActionHandler handler = new PendingActionHandler() {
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
        };
        manager = new PendingActionManager(handler, new PendingActionStorage(database, context), bus, null, null, null);
    }

    @Test
    public void addedActionIsStoredWithItsBundleAnnouncedAndShownInTheList() {
        final PendingAction action = new PendingAction(PendingActionType.DEVICE_ADMIN, "Activate admin", "Needed for policies",
                new MessageBundle().putString("reason", "policy"));

        manager.addAction(action);

        final List<PendingAction> stored = manager.getAllActions();
        assertEquals(1, stored.size());
        assertEquals("policy", stored.get(0).getMessage().getBundle().getString("reason"));
        assertEquals(1, busMessages.size());

        final PendingActionAdapter adapter = new PendingActionAdapter(context, manager, new ToggleRouter());
        final View row = adapter.getView(0, null, new FrameLayout(context));
        assertEquals("Activate admin", ((TextView) row.findViewById(R.id.action_name)).getText().toString());
        assertEquals("Needed for policies", ((TextView) row.findViewById(R.id.action_desc)).getText().toString());
    }

    /** After OK opens the sound settings, the check runs when the timer completes and clears the action. */
    @Test
    @Config(application = MobiControlApplication.class)
    public void disableNotificationsCheckRunsAfterOkOpensSoundSettings() throws Exception {
        final Injector injector = StartedAgent.injector();
        final PendingActionManager agentManager = injector.getInstance(PendingActionManager.class);
        agentManager.addAction(new DisableNotificationsAction("Disable notifications", "On the lock screen"));
        final ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "SoundSettings";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SOUND_SETTINGS), settings);
        final DisableNotificationsDialog dialog = new DisableNotificationsDialog();
        injector.injectMembers(dialog);
        try {
            dialog.onMessageBoxOkPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

            assertTrue(agentManager.getActionsOfType(PendingActionType.DISABLE_NOTIFICATIONS).isEmpty());
        } finally {
            StartedAgent.stop();
        }
    }
}
