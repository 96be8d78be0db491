/*
 * Unwraps an EnrollmentWrapperException. When its direct cause is an SSLHandshakeException,
 * SslErrorMapper builds the server-certificate failure screen. Any other cause, null included,
 * gives the generic enrollment-failed screen.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers;

import com.google.inject.Inject;

import javax.net.ssl.SSLHandshakeException;

import net.quaritor.mobicontrol.newenrollment.connection.errors.EnrollmentWrapperException;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.components.enrollmentfailed.EnrollmentFailedFragment;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.ComponentMapper;

public class SslHandshakeMapper implements ComponentMapper<EnrollmentWrapperException, EnrollmentFailedFragment> {
    private final SslErrorMapper handler;

    @Inject
    public SslHandshakeMapper(final SslErrorMapper handler) {
        this.handler = handler;
    }
    @Override
    public EnrollmentFailedFragment map(final EnrollmentWrapperException error) {

        // Only the immediate cause is checked, so a handshake failure nested deeper is not found.
        // SSLHandshakeException extends SSLException, which is why SslErrorMapper accepts the cast
        // value.
        if (error.getCause() instanceof SSLHandshakeException) {
            return handler.map((SSLHandshakeException) error.getCause());
        }

        return EnrollmentFailedFragment.newInstance(
                        EnrollmentResources.StringIds.str_enrollment_failed);
    }
}
