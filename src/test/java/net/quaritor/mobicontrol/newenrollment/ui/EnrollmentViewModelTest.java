package net.quaritor.mobicontrol.newenrollment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.newenrollment.model.status.EnrollmentStatusEvent;
import net.quaritor.mobicontrol.newenrollment.scope.EnrollmentScopeState;
import net.quaritor.mobicontrol.newenrollment.service.EnrollmentService;
import net.quaritor.mobicontrol.newenrollment.service.model.EnrollmentTarget;
import net.quaritor.mobicontrol.newenrollment.service.source.model.EnrollmentRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.URL;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public class EnrollmentViewModelTest {
    private final IOException serverDown = new IOException("server down");
    private final EnrollmentScopeState scope = new EnrollmentScopeState();
    private final EnrollmentViewModel viewModel = new EnrollmentViewModel(new EnrollmentService() {
        @Override
        public Single<EnrollmentStatusEvent> enroll(final EnrollmentTarget target) {
            return Single.error(serverDown);
        }

        @Override
        public Single<String> fetchContent(final EnrollmentRequest request) {
            return Single.never();
        }

        @Override
        public Completable validate(final EnrollmentRequest request) {
            return Completable.never();
        }
    }, scope);

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void failedRequestBecomesAnErrorStatusAndRetrySendsTheSameAttempt() throws Exception {
        final TestObserver<EnrollmentStatusEvent> statuses = viewModel.statusStream().test();
        final EnrollmentTarget target = EnrollmentTarget.of(new URL("https://s.example.com"), Optional.<Integer>absent(), Optional.of("tag"));
        scope.startScope();

        viewModel.enroll(target);
        viewModel.retryEnrollment();

        statuses.assertValueCount(2);
        assertEquals(EnrollmentStatusEvent.STATUS_ERROR, statuses.values().get(1).getStatus());
        assertSame(serverDown, statuses.values().get(1).getError().get());
        assertSame(target, scope.getTarget().get());
    }

    @Test
    public void acceptedDocumentWithoutARunningEnrollmentCancelsIt() {
        final TestObserver<Boolean> cancellations = viewModel.cancellations().test();
        final TestObserver<EnrollmentStatusEvent> statuses = viewModel.statusStream().test();

        viewModel.enrollWithCode("https://s.example.com/terms");

        cancellations.assertValueCount(1);
        statuses.assertNoValues();
        assertFalse(scope.isActive());
    }
}
