/*
 * Contract for choosing a screen for an error, plus the screen used when none fits.
 */
package net.quaritor.mobicontrol.newenrollment.ui.errormapping;

import net.quaritor.mobicontrol.newenrollment.ui.BaseEnrollmentFragment;

/**
 * Error mapper maps exception to screen.
 */
public interface ErrorMapper<T extends  Throwable> {
    BaseEnrollmentFragment mapError(T error);
    BaseEnrollmentFragment fallbackComponent();
}
