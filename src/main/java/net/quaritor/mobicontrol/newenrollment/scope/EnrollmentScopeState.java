package net.quaritor.mobicontrol.newenrollment.scope;

import com.google.common.base.Optional;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.newenrollment.service.model.EnrollmentTarget;

/**
 * The one running new enrollment: whether it is going on and what it was started for, so that a
 * screen opened from outside (the sign-in redirect) can take it up again.
 */
@Singleton
public class EnrollmentScopeState {
    private boolean active;
    private Optional<EnrollmentTarget> target = Optional.absent();

    /**
     * Begins a fresh scope, forgetting any earlier attempt.
     */
    public synchronized void startScope() {
        target = Optional.absent();
        active = true;
    }

    /**
     * Ends the scope after the device is enrolled.
     */
    public synchronized void finishScope() {
        clear();
    }

    public synchronized boolean isActive() {
        return active;
    }

    /**
     * Stops taking results for this scope while keeping what it was started for.
     */
    public synchronized void deactivate() {
        active = false;
    }

    /**
     * Ends the scope and forgets what it was started for.
     */
    public synchronized void reset() {
        clear();
    }

    public synchronized void clear() {
        active = false;
        target = Optional.absent();
    }

    public synchronized void setTarget(final EnrollmentTarget newTarget) {
        target = Optional.of(newTarget);
    }

    public synchronized Optional<EnrollmentTarget> getTarget() {
        return target;
    }
}
