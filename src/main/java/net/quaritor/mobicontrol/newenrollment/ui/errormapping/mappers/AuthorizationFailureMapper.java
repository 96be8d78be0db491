/*
 * Maps an AuthorizationFailure to an enrollment-failed screen with the authorization-failure
 * message. The error's contents are not read, so every authorization failure shows the same text.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers;

import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.AuthorizationFailure;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.components.enrollmentfailed.EnrollmentFailedFragment;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.ComponentMapper;

public class AuthorizationFailureMapper implements ComponentMapper<AuthorizationFailure, EnrollmentFailedFragment> {

    @Override
    public EnrollmentFailedFragment map(final AuthorizationFailure error) {
        return EnrollmentFailedFragment.newInstance(
                EnrollmentResources.StringIds.str_enrollment_failed_authorization);
    }
}
