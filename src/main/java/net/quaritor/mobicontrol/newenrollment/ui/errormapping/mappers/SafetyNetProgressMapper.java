/*
 * Shows a progress screen saying the SafetyNet check is in progress whenever a SafetyNetCheck is
 * mapped. The error carries no data used here.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers;

import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.SafetyNetCheck;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.components.progress.ProgressFragment;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.ComponentMapper;

public class SafetyNetProgressMapper implements ComponentMapper<SafetyNetCheck, ProgressFragment> {

    @Override
    public ProgressFragment map(final SafetyNetCheck error) {
        return ProgressFragment.newInstance(EnrollmentResources.StringIds.enrollment_safety_net_check_is_in_progress);
    }
}
