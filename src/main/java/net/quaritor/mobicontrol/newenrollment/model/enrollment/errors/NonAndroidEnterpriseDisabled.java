package net.quaritor.mobicontrol.newenrollment.model.enrollment.errors;

/**
 * The rule does not allow devices outside Android Enterprise.
 */
public class NonAndroidEnterpriseDisabled extends EnrollmentFailure {

    public NonAndroidEnterpriseDisabled() {
        super();
    }

    public NonAndroidEnterpriseDisabled(final String message) {
        super(message);
    }
}
