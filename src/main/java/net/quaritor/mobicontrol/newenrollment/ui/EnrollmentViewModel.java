package net.quaritor.mobicontrol.newenrollment.ui;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.newenrollment.model.status.EnrollmentStatusEvent;
import net.quaritor.mobicontrol.newenrollment.scope.EnrollmentScopeState;
import net.quaritor.mobicontrol.newenrollment.service.EnrollmentService;
import net.quaritor.mobicontrol.newenrollment.service.model.EnrollmentTarget;
import net.quaritor.mobicontrol.ui.core.AndroidRxViewModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * The state of one new enrollment, shared by {@link NewEnrollmentFlowActivity} and its screens:
 * sends the attempts to the server and hands on each answer as an {@link EnrollmentStatusEvent}.
 */
public class EnrollmentViewModel extends AndroidRxViewModel {
    private static final Logger LOG = LoggerFactory.getLogger(EnrollmentViewModel.class);

    private final EnrollmentService enrollmentService;
    private final EnrollmentScopeState scopeState;
    private final PublishSubject<EnrollmentStatusEvent> statuses = PublishSubject.create();
    private final PublishSubject<Boolean> cancellations = PublishSubject.create();
    private Disposable running = Disposables.disposed();

    EnrollmentViewModel(final EnrollmentService enrollmentService, final EnrollmentScopeState scopeState) {
        this.enrollmentService = enrollmentService;
        this.scopeState = scopeState;
    }

    Observable<EnrollmentStatusEvent> statusStream() {
        return statuses;
    }

    /**
     * Emits once the user gave up the enrollment.
     */
    Observable<Boolean> cancellations() {
        return cancellations;
    }

    /**
     * Sends an attempt; an earlier one still running is dropped, so only the latest answer counts.
     */
    void enroll(final EnrollmentTarget target) {
        scopeState.setTarget(target);
        running.dispose();
        running = enrollmentService.enroll(target)
                .subscribeOn(Schedulers.io())
                .subscribe(statuses::onNext, error -> statuses.onNext(EnrollmentStatusEvent.error(error)));
        safeCall(running);
    }

    /**
     * Enrolls again with the document the user accepted.
     */
    public void enrollWithCode(final String url) {
        final Optional<EnrollmentTarget> target = scopeState.getTarget();
        if (target.isPresent()) {
            enroll(target.get().withCode(url));
        } else {
            LOG.error("No enrollment is running, the accepted document {} is dropped", url);
            cancelEnrollment();
        }
    }

    /**
     * Sends the last attempt again.
     */
    public void retryEnrollment() {
        final Optional<EnrollmentTarget> target = scopeState.getTarget();
        if (target.isPresent()) {
            enroll(target.get());
        } else {
            LOG.error("No enrollment is running, nothing to retry");
            cancelEnrollment();
        }
    }

    public void cancelEnrollment() {
        running.dispose();
        scopeState.reset();
        cancellations.onNext(Boolean.TRUE);
    }
}
