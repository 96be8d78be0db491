/*
 * Error mapper over any Throwable, with lookup and fallback inherited from AbstractErrorMapper.
 * Which classes it handles depends only on the injected map.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping;

import java.util.Map;

import javax.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.ui.BaseEnrollmentFragment;

public class ThrowableErrorMapper extends AbstractErrorMapper<Throwable> {

    @Inject
    ThrowableErrorMapper(final Map<Class<? extends Throwable>, ComponentMapper<? extends Throwable, ? extends BaseEnrollmentFragment>> mappers) {
        super(mappers);
    }
}
