/*
 * Every SSLException mapped here becomes an enrollment-failed screen with the server-certificate
 * message, whatever its detail. SslHandshakeMapper reuses it for handshake causes.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers;

import javax.net.ssl.SSLException;

import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.components.enrollmentfailed.EnrollmentFailedFragment;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.ComponentMapper;

/**
 * Maps SSL error to UI.
 */
public class SslErrorMapper implements ComponentMapper<SSLException, EnrollmentFailedFragment> {

    @Override
    public EnrollmentFailedFragment map(final SSLException error) {
        return EnrollmentFailedFragment.newInstance(
                EnrollmentResources.StringIds.str_enrollment_failed_server_certificate);
    }
}
