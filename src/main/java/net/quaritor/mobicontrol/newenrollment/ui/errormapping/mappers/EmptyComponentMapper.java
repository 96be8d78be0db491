/*
 * Answers an EnrollmentPending error with a new CopeProvisioningFragment. Nothing is read from the
 * error itself.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers;

import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentPending;
import net.quaritor.mobicontrol.newenrollment.ui.components.cope.CopeProvisioningFragment;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.ComponentMapper;

public class EmptyComponentMapper implements ComponentMapper<EnrollmentPending, CopeProvisioningFragment> {

    @Override
    public CopeProvisioningFragment map(final EnrollmentPending error) {
        return CopeProvisioningFragment.newInstance();
    }
}
