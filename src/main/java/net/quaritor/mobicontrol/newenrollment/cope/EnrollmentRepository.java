package net.quaritor.mobicontrol.newenrollment.cope;

import io.reactivex.Completable;

/**
 * Enrollment state of a COPE device while its work profile is provisioned.
 */
public interface EnrollmentRepository {

    /**
     * The affiliation id handed to the work profile so that it is affiliated with the device.
     */
    String getAffiliationId();

    Completable onProvisioningCompleted();

    Completable onProvisioningFailed();
}
