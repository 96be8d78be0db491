/*
 * Links the COPE fragment to EnrollmentRepository. It reports provisioning outcomes by subscribing
 * to the repository's Completables with DefaultCompletable and passing them to safeCall. It also
 * exposes the affiliation id used in the provisioning intent.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.cope;

import net.quaritor.mobicontrol.newenrollment.cope.EnrollmentRepository;
import net.quaritor.mobicontrol.rx.DefaultCompletable;
import net.quaritor.mobicontrol.ui.core.AndroidRxViewModel;

class CopeViewModel extends AndroidRxViewModel {

    private final EnrollmentRepository repository;

    CopeViewModel(EnrollmentRepository repository) {
        this.repository = repository;
    }

    /**
     * The subscription starts at once; the caller gets no result back from it.
     */
    void reportSuccess() {
        safeCall(repository.onProvisioningCompleted().subscribeWith(new DefaultCompletable()));
    }

    void reportFailure() {
        safeCall(repository.onProvisioningFailed().subscribeWith(new DefaultCompletable()));
    }

    String getAffiliationId() {
        return repository.getAffiliationId();
    }
}
