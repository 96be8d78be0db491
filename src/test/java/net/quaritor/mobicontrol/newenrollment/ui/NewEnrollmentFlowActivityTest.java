package net.quaritor.mobicontrol.newenrollment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentUrl;
import net.quaritor.mobicontrol.newenrollment.model.status.EnrollmentStatusEvent;
import net.quaritor.mobicontrol.newenrollment.service.EnrollmentService;
import net.quaritor.mobicontrol.newenrollment.service.model.EnrollmentTarget;
import net.quaritor.mobicontrol.newenrollment.service.source.model.EnrollmentRequest;
import net.quaritor.mobicontrol.newenrollment.ui.components.terms.TermsTextFragment;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class NewEnrollmentFlowActivityTest {
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        TestInjection.install(server);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        ApplicationStateAccessor.setApplicationState((ApplicationStateWrapper) null);
    }

    @Test
    public void termsAnswerShowsTermsAndAcceptingThemEnrollsTheDevice() throws Exception {
        server.answers.add(EnrollmentStatusEvent.failure(
                new EnrollmentUrl("https://s.example.com/terms", "Terms", EnrollmentUrl.ContentType.TEXT)));
        server.answers.add(EnrollmentStatusEvent.success());
        new EnrollmentNavigator(RuntimeEnvironment.getApplication()).startEnrollmentForRuleId(new URL("https://s.example.com/enroll"), 7);

        final NewEnrollmentFlowActivity activity = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        assertEquals(7, (int) server.targets.get(0).getRuleId().get());
        final Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.new_enrollment_flow_container);
        assertTrue(shown instanceof TermsTextFragment);
        assertEquals("Terms text", ((TextView) activity.findViewById(R.id.new_enrollment_terms_and_conditions_text_view)).getText().toString());

        activity.findViewById(R.id.new_enrollment_terms_and_conditions_apply_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://s.example.com/terms", server.accepted.get(0).getUrl().toString());
        assertEquals("https://s.example.com/terms", server.targets.get(1).getCode().get());
        assertEquals(NavigatorFactory.MAIN_ACTIVITY, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startWithoutServerUrlGoesBackToTheEnrollmentForm() {
        final NewEnrollmentFlowActivity activity = start(
                new Intent(RuntimeEnvironment.getApplication(), NewEnrollmentFlowActivity.class));

        assertTrue(server.targets.isEmpty());
        assertEquals(NavigatorFactory.ENROLLMENT_ACTIVITY, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInTokenOutsideARunningEnrollmentIsNotSent() {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewEnrollmentFlowActivity.class)
                .putExtra(NewEnrollmentFlowActivity.EXTRA_TOKEN, "token");

        final NewEnrollmentFlowActivity activity = start(intent);

        assertTrue(server.targets.isEmpty());
        assertEquals(NavigatorFactory.ENROLLMENT_ACTIVITY, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static NewEnrollmentFlowActivity start(final Intent intent) {
        final ActivityController<NewEnrollmentFlowActivity> controller = Robolectric.buildActivity(NewEnrollmentFlowActivity.class, intent);
        controller.get().setTheme(R.style.Theme_NewEnrollment);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static final class FakeServer implements EnrollmentService {
        final Deque<EnrollmentStatusEvent> answers = new ArrayDeque<>();
        final List<EnrollmentTarget> targets = new ArrayList<>();
        final List<EnrollmentRequest> accepted = new ArrayList<>();

        @Override
        public Single<EnrollmentStatusEvent> enroll(final EnrollmentTarget target) {
            targets.add(target);
            return Single.just(answers.remove());
        }

        @Override
        public Single<String> fetchContent(final EnrollmentRequest request) {
            return Single.just("Terms text");
        }

        @Override
        public Completable validate(final EnrollmentRequest request) {
            accepted.add(request);
            return Completable.complete();
        }
    }
}
