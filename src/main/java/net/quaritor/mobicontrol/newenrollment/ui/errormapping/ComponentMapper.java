/*
 * Converts one error of type E into the fragment F that represents it.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping;

import net.quaritor.mobicontrol.newenrollment.ui.BaseEnrollmentFragment;

public interface ComponentMapper<E extends Throwable, F extends BaseEnrollmentFragment> {

    F map(E error);
}
