/*
 * Error mapper for EnrollmentFailure values. It adds no behavior; it only binds the injected
 * class-to-mapper map, so lookup and fallback come from AbstractErrorMapper.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping;

import java.util.Map;

import javax.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.model.enrollment.errors.EnrollmentFailure;
import net.quaritor.mobicontrol.newenrollment.ui.BaseEnrollmentFragment;

public class EnrollmentFailureMapper extends AbstractErrorMapper<EnrollmentFailure> {

    @Inject
    EnrollmentFailureMapper(final Map<Class<? extends EnrollmentFailure>, ComponentMapper<? extends EnrollmentFailure, ? extends BaseEnrollmentFragment>> mappers) {
        super(mappers);
    }
}
