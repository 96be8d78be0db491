/*
 * Consumes enrollment status events from an Rx stream and turns each one into a UI outcome, while
 * a subclass supplies every display and lifecycle hook through the abstract methods. onNext hands
 * each event to handleStatus, which drops it if the screen is destroyed, shows progress, then
 * branches on the status code to success, failure, error or unknown handling. On success it leaves
 * for the main screen and ends the shared EnrollmentScopeState scope, the same scope
 * EnrollmentNavigator starts. Stream errors are shown only while the subclass reports itself
 * active.
 */
package net.quaritor.mobicontrol.newenrollment.ui;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentFailure;
import net.quaritor.mobicontrol.newenrollment.model.status.EnrollmentStatusEvent;
import net.quaritor.mobicontrol.newenrollment.scope.EnrollmentScopeState;
import net.quaritor.mobicontrol.rx.DefaultSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The handler for {@link EnrollmentStatusEvent}
 */
abstract class EnrollmentStatusHandler extends DefaultSubscriber {
    private static final Logger LOG = LoggerFactory.getLogger(EnrollmentStatusHandler.class);

    /**
     * Used only on success, to leave the enrollment flow for the main screen.
     */
    private final Navigator navigator;
    /**
     * Scope holder whose finishScope runs once enrollment succeeds.
     */
    private final EnrollmentScopeState enrollmentService;

    EnrollmentStatusHandler(final Navigator navigator, final EnrollmentScopeState enrollmentService) {
        this.navigator = navigator;
        this.enrollmentService = enrollmentService;
    }

    @Override
    public void onNext(final Object event) {
        // Every item on the stream must be an EnrollmentStatusEvent, or this cast throws
        // ClassCastException.
        handleStatus((EnrollmentStatusEvent) event);
    }

    /**
     * Update view state based on the enrollment status.
     */
    public void handleStatus(final EnrollmentStatusEvent statusEvent) {
        LOG.debug("Enrollment status: {}", statusEvent);

        // A late event arriving after teardown must not touch views, so it is logged and
        // discarded.
        if (isDestroyed()) {
            LOG.debug("Activity is destroyed, status {} is not processed", statusEvent);
            return;
        }

        // Runs for every status before the branch, so each specific display below comes after the
        // progress state.
        showProgress();

        switch (statusEvent.getStatus()) {
            case 2: // failure
                handleFailureStatus(statusEvent);
                break;
            case 3: // success
                handleSuccess();
                break;
            case 4: // error
                handleErrorStatus(statusEvent);
                break;
            // Any status code other than 2, 3 or 4 lands here.
            default:
                showUnknownStatus();
                break;
        }
    }

    @Override
    public void onError(final Throwable throwable) {
        LOG.error("Enrollment status exception occurred.", throwable);

        // This check uses isActive, not isDestroyed, so the subclass decides which lifecycle
        // states may show the error.
        if (isActive()) {
            showError(throwable);
        } else {
            LOG.debug("Activity is destroyed, exception is not processed", throwable);
        }
    }

    /**
     * The order is fixed: navigate to the main screen first, then end the enrollment scope, then
     * close this activity.
     */
    private void handleSuccess() {
        startMainActivity();
        enrollmentService.finishScope();
        finishActivity();
    }

    private void handleErrorStatus(final EnrollmentStatusEvent statusEvent) {
        // An error status must carry a Throwable payload, or the cast below fails; an absent
        // payload falls back to the generic error.
        final Optional error = statusEvent.getError();

        if (error.isPresent()) {
            showError((Throwable) error.get());
        } else {
            showGenericError();
        }
    }

    private void handleFailureStatus(final EnrollmentStatusEvent statusEvent) {
        // A failure status must carry an EnrollmentFailure payload for this cast; an absent
        // payload also gives the generic error.
        final Optional error = statusEvent.getError();

        if (error.isPresent()) {
            showFailure((EnrollmentFailure) error.get());
        } else {
            showGenericError();
        }
    }

    private void startMainActivity() {
        LOG.debug("Start main activity.");
        navigator.exitToMain();
    }

    abstract void showError(final Throwable error);

    abstract void showFailure(final EnrollmentFailure failure);

    abstract boolean isDestroyed();

    abstract void finishActivity();

    abstract boolean isActive();

    abstract void showUnknownStatus();

    abstract void showProgress();

    abstract void showGenericError();
}
