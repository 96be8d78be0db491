/*
 * Maps an AttestationFailure to an enrollment-failed screen with the attestation-failed message.
 * None of the error's fields are read, so every such failure yields the same screen.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers;

import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.AttestationFailure;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.components.enrollmentfailed.EnrollmentFailedFragment;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.ComponentMapper;

public class AttestationFailureMapper implements ComponentMapper<AttestationFailure, EnrollmentFailedFragment> {

    @Override
    public EnrollmentFailedFragment map(final AttestationFailure error) {
        return EnrollmentFailedFragment.newInstance(
                EnrollmentResources.StringIds.enrollment_attestation_failed);
    }
}
