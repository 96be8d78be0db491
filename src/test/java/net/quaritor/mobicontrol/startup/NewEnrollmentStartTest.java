package net.quaritor.mobicontrol.startup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.Supplier;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;
import net.quaritor.mobicontrol.newenrollment.ui.NewEnrollmentFlowActivity;
import net.quaritor.mobicontrol.newenrollment.ui.components.authentication.webbased.NewEnrollmentAuthenticationCodeReceiverActivity;
import net.quaritor.mobicontrol.ui.MainActivity;
import net.quaritor.stubs.server.NewEnrollmentServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new enrollment from the program's start: the address of the stand-in new-enrollment server
 * entered on the enrollment form opens the new enrollment flow, which runs the server's steps on its
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class NewEnrollmentStartTest {
    private static final String TERMS = "Use this device for work only.";

    private NewEnrollmentServerStandIn server;
    private EnrollmentActivity form;

    @Before
    public void setUp() throws Exception {
        StartedAgent.injector();
        server = new NewEnrollmentServerStandIn(0, TERMS);
        // The launcher opens the enrollment form on a device that is not enrolled.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(EnrollmentActivity.class.getName(), next.getComponent().getClassName());
        form = Robolectric.buildActivity(EnrollmentActivity.class, next).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
        StartedAgent.stop();
    }

    @Test
    public void termsThenSignInThenTheDeviceIsEnrolledAndTheMainScreenOpens() throws Exception {
        installCustomTabsBrowser();
        final ActivityController<NewEnrollmentFlowActivity> flowController = enterOnEnrollmentForm(server.getAddress().toString());
        final NewEnrollmentFlowActivity flow = flowController.get();

        // The terms screen shows the server's text; accepting it sends the attempt again.
        final TextView terms = await(() -> flow.findViewById(R.id.new_enrollment_terms_and_conditions_text_view));
        await(() -> TERMS.equals(terms.getText().toString().trim()));
        flow.findViewById(R.id.new_enrollment_terms_and_conditions_apply_button).performClick();

        // The server asks for a sign-in: its page opens in a Custom Tab.
        final Intent tab = await(() -> shadowOf(flow).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertTrue(tab.getDataString(), tab.getDataString().startsWith(server.getAddress() + "newenrollment/authorize?"));

        // The browser follows the sign-in page back to the agent with the code ...
        final HttpURLConnection page = (HttpURLConnection) new URL(tab.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        final Uri redirect = Uri.parse(page.getHeaderField("Location"));
        final NewEnrollmentAuthenticationCodeReceiverActivity receiver = Robolectric.buildActivity(
                NewEnrollmentAuthenticationCodeReceiverActivity.class, new Intent(Intent.ACTION_VIEW, redirect)).setup().get();

        // ... which is exchanged for a token the flow enrolls with.
        final Intent withToken = await(() -> shadowOf(receiver).getNextStartedActivity());
        assertTrue(receiver.isFinishing());
        flowController.newIntent(withToken);
        final Intent main = await(() -> shadowOf(flow).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(server.isEnrolled());
        assertTrue(flow.isFinishing());
    }

    @Test
    public void comingBackFromTheSignInWithoutACodeOpensItAgain() throws Exception {
        installCustomTabsBrowser();
        final ActivityController<NewEnrollmentFlowActivity> flowController = enterOnEnrollmentForm(server.getAddress().toString());
        final NewEnrollmentFlowActivity flow = flowController.get();
        final TextView terms = await(() -> flow.findViewById(R.id.new_enrollment_terms_and_conditions_text_view));
        await(() -> TERMS.equals(terms.getText().toString().trim()));
        flow.findViewById(R.id.new_enrollment_terms_and_conditions_apply_button).performClick();
        nextPageOpened(flow);

        // The user leaves the browser and returns to the flow: the sign-in page opens again.
        flowController.pause().stop().restart().start().resume();
        final Intent again = nextPageOpened(flow);
        assertTrue(again.getDataString(), again.getDataString().startsWith(server.getAddress() + "newenrollment/authorize?"));
    }

    @Test
    public void refusedDeviceShowsItsFailureAndAServerErrorTheErrorScreen() throws Exception {
        server.setEnrollable(false);
        final NewEnrollmentFlowActivity refused = enterOnEnrollmentForm(server.getAddress().toString()).get();
        assertEquals(refused.getString(R.string.str_enrollment_failed_device_can_not_be_enrolled_with_rule), failureText(refused));
        assertFalse(server.isEnrolled());

        // The server is gone once the flow sends its attempt.
        final String address = server.getAddress().toString();
        final Intent started = enterAddress(address);
        server.close();
        final NewEnrollmentFlowActivity failed = Robolectric.buildActivity(NewEnrollmentFlowActivity.class, started).setup().get();
        assertEquals(failed.getString(R.string.str_enrollment_failed), failureText(failed));
    }

    private static String failureText(final NewEnrollmentFlowActivity flow) {
        final TextView description = await(() -> flow.findViewById(R.id.new_enrollment_failed_status_text_error_description));
        return await(() -> description.getText().length() > 0 ? description.getText().toString() : null);
    }

    private ActivityController<NewEnrollmentFlowActivity> enterOnEnrollmentForm(final String address) {
        return Robolectric.buildActivity(NewEnrollmentFlowActivity.class, enterAddress(address)).setup();
    }

    private Intent enterAddress(final String address) {
        ((EditText) form.findViewById(R.id.EnrollmentIdField)).setText(address);
        form.findViewById(R.id.EnrollmentBtn).performClick();
        return await(() -> {
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                if (NewEnrollmentFlowActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A browser that offers Custom Tabs, as on a device with one.
     */
    private static void installCustomTabsBrowser() {
        final Context context = RuntimeEnvironment.getApplication();
        final ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        final IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, view);
        final ComponentName tabs = new ComponentName("org.example.browser", "org.example.browser.Tabs");
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(tabs);
        shadowOf(context.getPackageManager()).addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
    }

    /**
     * Runs the main looper while the background requests go on, until the value is there (or true).
     */
    /** The next page opened in a browser; other screens started meanwhile (the form's kickoff screen) are passed over. */
    private static Intent nextPageOpened(final Activity activity) {
        return await(() -> {
            final Intent started = shadowOf(activity).getNextStartedActivity();
            return started != null && Intent.ACTION_VIEW.equals(started.getAction()) ? started : null;
        });
    }

    private static <T> T await(final Supplier<T> value) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            final T current = value.get();
            if (current != null && !Boolean.FALSE.equals(current)) {
                return current;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out");
    }
}
