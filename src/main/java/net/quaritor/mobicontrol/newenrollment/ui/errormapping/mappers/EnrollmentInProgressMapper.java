/*
 * Shows a progress screen with the in-progress message for an EnrollmentFailure and ignores its
 * contents. Since lookup is by exact class, it applies only under the key it is registered with.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers;

import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentFailure;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.components.progress.ProgressFragment;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.ComponentMapper;

public class EnrollmentInProgressMapper implements ComponentMapper<EnrollmentFailure, ProgressFragment> {

    @Override
    public ProgressFragment map(final EnrollmentFailure error) {
        return ProgressFragment.newInstance(EnrollmentResources.StringIds.str_enrollment_in_progress);
    }
}
