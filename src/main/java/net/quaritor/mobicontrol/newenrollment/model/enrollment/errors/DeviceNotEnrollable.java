package net.quaritor.mobicontrol.newenrollment.model.enrollment.errors;

/**
 * The device does not match the enrollment rule.
 */
public class DeviceNotEnrollable extends EnrollmentFailure {

    public DeviceNotEnrollable() {
        super();
    }

    public DeviceNotEnrollable(final String message) {
        super(message);
    }
}
