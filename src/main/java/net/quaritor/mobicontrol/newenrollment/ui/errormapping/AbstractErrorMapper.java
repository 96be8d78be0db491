/*
 * Picks the fragment for an error by looking up a mapper keyed on the error's runtime class. It
 * falls back to a generic enrollment-failed screen when no mapper matches or the mapper returns
 * null. Subclasses only fix the error type and receive their map through injection.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping;

import java.util.Map;

import javax.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.ui.BaseEnrollmentFragment;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.components.enrollmentfailed.EnrollmentFailedFragment;

/**
 * Abstract implementation of the error mapper.
 */
public abstract class AbstractErrorMapper<T extends  Throwable> implements ErrorMapper<T> {
    private final Map<Class<? extends T>, ComponentMapper<? extends T, ? extends BaseEnrollmentFragment>> mappers;

    @Inject
    AbstractErrorMapper(final Map<Class<? extends T>, ComponentMapper<? extends T, ? extends BaseEnrollmentFragment>> mappers) {
        this.mappers = mappers;
    }

    @Override
    public BaseEnrollmentFragment mapError(final T error) {
        // The lookup uses getClass(), so it matches the exact class only: an SSLHandshakeException
        // finds nothing under an SSLException key.
        final ComponentMapper mapper = mappers.get(error.getClass());

        if (mapper == null) {
            return fallbackComponent();
        }

        final BaseEnrollmentFragment fragment = mapper.map(error);

        return fragment == null ? fallbackComponent() : fragment;
    }

    @Override
    public BaseEnrollmentFragment fallbackComponent() {
        return EnrollmentFailedFragment.newInstance(EnrollmentResources.StringIds.str_enrollment_failed);
    }
}
