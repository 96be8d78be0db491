/*
 * Maps DeviceNotEnrollable to an enrollment-failed screen whose message says the device cannot be
 * enrolled with the rule. The error's contents are ignored, so each instance gives the same
 * message.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers;

import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.DeviceNotEnrollable;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.components.enrollmentfailed.EnrollmentFailedFragment;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.ComponentMapper;

public class DeviceNotEnrollableMapper implements ComponentMapper<DeviceNotEnrollable, EnrollmentFailedFragment> {

    @Override
    public EnrollmentFailedFragment map(final DeviceNotEnrollable error) {
        return EnrollmentFailedFragment.newInstance(
                EnrollmentResources.StringIds.str_enrollment_failed_device_can_not_be_enrolled_with_rule);
    }
}
