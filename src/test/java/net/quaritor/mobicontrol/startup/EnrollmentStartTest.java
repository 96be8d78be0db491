package net.quaritor.mobicontrol.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.inject.Injector;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.quaritor.comm.AckMessageParser;
import net.quaritor.comm.CommDeviceInfoMsg;
import net.quaritor.comm.CommMsg;
import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.MobiControlService;
import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;
import net.quaritor.mobicontrol.common.configuration.process.ErrorKind;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentKickoffActivity;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffRequestHandler;
import net.quaritor.mobicontrol.common.kickoff.ui.KickOffUiState;
import net.quaritor.mobicontrol.common.kickoff.ui.KickoffAdapter;
import net.quaritor.mobicontrol.common.kickoff.ui.KickoffItem;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.ui.MainActivity;
import net.quaritor.stubs.server.DeploymentServerStandIn;
import net.quaritor.stubs.server.DseStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Enrollment from the program's start: the launcher opens the enrollment form, the address (or enrollment URL) typed
 * there opens the kickoff screen, whose AGENT_ENROLLMENT step connects the agent to the stand-in deployment server
 * (through the stand-in DSE for an enrollment URL) and ends when the server answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class EnrollmentStartTest {

    private static final long WAIT_MS = 20000;

    private Injector injector;
    private DeploymentServerStandIn server;
    private DseStandIn dse;
    private ServiceController<MobiControlService> service;
    private ActivityController<EnrollmentActivity> form;

    @Before
    public void startAgent() throws Exception {
        injector = StartedAgent.injector();
        // the agent talks plain TCP to the stand-in deployment server on this machine
        final SettingsStore settings = injector.getInstance(SettingsStore.class);
        settings.updateEntry(Key2.of("Comm", "SslEnabled"), SettingValue.fromBoolean(false));
        settings.updateEntry(Key2.of("Comm", "SocketTimeout"), SettingValue.fromInt(5000));
        server = new DeploymentServerStandIn(0, 500, "DeviceName=enrolled-device");
        dse = new DseStandIn();

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("enrollment screen opened", next);
        assertEquals(EnrollmentActivity.class.getName(), next.getComponent().getClassName());
        final Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(MobiControlService.class, serviceIntent).create().startCommand(0, 1);
        form = Robolectric.buildActivity(EnrollmentActivity.class, next).setup();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        dse.close();
        service.destroy();
        StartedAgent.stop();
    }

    @Test
    public void serverAddressEnrollsTheAgentAndOpensTheMainScreen() throws Exception {
        final Activity kickoff = enroll(server.getAddress());

        final KickoffItem step = waitForStep(kickoff, KickOffUiState.APPLIED);
        assertEquals(ConfigurationKey.AGENT_ENROLLMENT, step.getConfigKey());
        waitFor(() -> injector.getInstance(EnrollmentManager.class).isEnrollmentConfigured());
        // AGENT_START followed and the run is over
        waitFor(() -> !injector.getInstance(KickoffRequestHandler.class).isPending());
        waitForStarted(MainActivity.class);
    }

    /** An enrollment URL: the DSE's rule gives the deployment server and the device's settings. */
    @Test
    public void enrollmentUrlIsResolvedThroughTheDse() throws Exception {
        dse.addRule(7, 4, "Plant 3", "Scanners", "dse-device", server.getAddress());

        final Activity kickoff = enroll(dse.getEnrollmentUrl(7));

        CommMsg checkIn;
        do {
            checkIn = server.nextReceived(WAIT_MS);
            assertNotNull("no check-in", checkIn);
        } while (!(checkIn instanceof CommDeviceInfoMsg));
        assertTrue(((CommDeviceInfoMsg) checkIn).getDeviceInfo().contains("dse-device"));
        waitForStep(kickoff, KickOffUiState.APPLIED);
        waitFor(() -> injector.getInstance(EnrollmentManager.class).isEnrollmentConfigured());
        waitForStarted(MainActivity.class);
    }

    /** A server that refuses the device fails the step with its message; retry runs the step again. */
    @Test
    public void refusedEnrollmentShowsTheServersMessageAndRetries() throws Exception {
        server.setSyncResult(AckMessageParser.SYNC_RESULT_AUTH_REFUSED);

        final Activity kickoff = enroll(server.getAddress());

        final KickoffItem failed = waitForStep(kickoff, KickOffUiState.ERROR);
        assertEquals(ErrorKind.TEMPORARY, failed.getErrorType());
        assertEquals(kickoff.getString(R.string.server_err_enrollment_failed), failed.getErrorMessage());
        assertFalse(injector.getInstance(EnrollmentManager.class).isEnrollmentConfigured());

        server.setSyncResult(AckMessageParser.SYNC_RESULT_OK);
        final View retry = kickoff.findViewById(R.id.retry_button);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        retry.performClick();
        waitForStep(kickoff, KickOffUiState.APPLIED);
        waitFor(() -> injector.getInstance(EnrollmentManager.class).isEnrollmentConfigured());
    }

    /** A server that asks for credentials has the kickoff screen ask the user for them. */
    @Test
    public void serverAskingForCredentialsOpensTheLoginDialog() throws Exception {
        server.setSyncResult(AckMessageParser.SYNC_RESULT_AUTH_SIMPLE_REQUIRED);

        final Activity kickoff = enroll(server.getAddress());

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtPassword) != null);
        // the step waits for the answer
        waitForStep(kickoff, KickOffUiState.APPLYING);
    }

    /** No server at the address: the connection attempt fails the step. */
    @Test
    public void unreachableServerFailsTheStep() throws Exception {
        final int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }

        final Activity kickoff = enroll("localhost:" + closedPort);

        final KickoffItem failed = waitForStep(kickoff, KickOffUiState.ERROR);
        assertEquals(kickoff.getString(R.string.enrollment_connection_failed), failed.getErrorMessage());
    }

    @Test
    public void malformedAddressShowsTheFormsError() throws Exception {
        while (nextStarted() != null) {
            // only what the typed address starts counts
        }
        ((EditText) form.get().findViewById(R.id.EnrollmentIdField)).setText("mdm server!");
        form.get().findViewById(R.id.EnrollmentBtn).performClick();

        final String error = form.get().getString(R.string.enrollment_wrong_input);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            assertFalse(next.getComponent().getClassName().equals(EnrollmentKickoffActivity.class.getName()));
        }
    }

    private Activity enroll(final String address) throws Exception {
        final EnrollmentActivity activity = form.get();
        while (nextStarted() != null) {
            // only what the typed address starts counts
        }
        ((EditText) activity.findViewById(R.id.EnrollmentIdField)).setText(address);
        activity.findViewById(R.id.EnrollmentBtn).performClick();
        // the form may open the kickoff screen as soon as it falls back to the legacy path; the screen that
        // runs the request is the one opened once the request is queued
        final KickoffRequestHandler requests = injector.getInstance(KickoffRequestHandler.class);
        waitFor(requests::isRequestHandled);
        Intent kickoff = waitForStarted(EnrollmentKickoffActivity.class);
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            kickoff = next;
        }
        assertEquals(EnrollmentKickoffActivity.class.getName(), kickoff.getComponent().getClassName());
        return Robolectric.buildActivity(EnrollmentKickoffActivity.class, kickoff).setup().get();
    }

    private static KickoffItem waitForStep(final Activity kickoff, final KickOffUiState state) throws Exception {
        final AtomicReference<KickoffItem> item = new AtomicReference<>();
        waitFor(() -> {
            final KickoffAdapter adapter = (KickoffAdapter) ((ListView) kickoff.findViewById(R.id.config_list)).getAdapter();
            item.set(adapter != null && adapter.getCount() > 0 ? adapter.getItemAt(0) : null);
            return item.get() != null && item.get().getState() == state;
        });
        return item.get();
    }

    /** Waits for the given screen to be started, passing over the others started meanwhile. */
    private static Intent waitForStarted(final Class<? extends Activity> screen) throws Exception {
        final AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            for (Intent next = nextStarted(); next != null && started.get() == null; next = nextStarted()) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    started.set(next);
                }
            }
            return started.get() != null;
        });
        return started.get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(final long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
