/*
 * Maps NonAndroidEnterpriseDisabled to an enrollment-failed screen saying non-Android-Enterprise
 * devices are disabled. The error's fields are not read, so the message is the same every time.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping.mappers;

import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.NonAndroidEnterpriseDisabled;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentResources;
import net.quaritor.mobicontrol.newenrollment.ui.components.enrollmentfailed.EnrollmentFailedFragment;
import net.quaritor.mobicontrol.newenrollment.ui.errormapping.ComponentMapper;

public class NonAndroidEnterpriseMapper implements ComponentMapper<NonAndroidEnterpriseDisabled, EnrollmentFailedFragment> {
    @Override
    public EnrollmentFailedFragment map(final NonAndroidEnterpriseDisabled error) {
        return EnrollmentFailedFragment.newInstance(
                EnrollmentResources.StringIds.str_enrollment_failed_non_android_enterpise_device_disabled);
    }
}
