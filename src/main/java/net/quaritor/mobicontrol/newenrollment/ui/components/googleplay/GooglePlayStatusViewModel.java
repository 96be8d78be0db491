/*
 * Hands the Google Play status screen the EnrollmentManager status stream unchanged; getStatus
 * returns whatever Flowable the manager returns.
 */
package net.quaritor.mobicontrol.newenrollment.ui.components.googleplay;

import io.reactivex.Flowable;

import net.quaritor.mobicontrol.newenrollment.googleplay.EnrollmentManager;
import net.quaritor.mobicontrol.newenrollment.googleplay.model.GooglePlayStatusInfo;
import net.quaritor.mobicontrol.ui.core.AndroidRxViewModel;

class GooglePlayStatusViewModel extends AndroidRxViewModel {

    private final EnrollmentManager enrollmentManager;

    GooglePlayStatusViewModel(EnrollmentManager enrollmentManager) {
        this.enrollmentManager = enrollmentManager;
    }

    Flowable<GooglePlayStatusInfo> getStatus() {
        return enrollmentManager.getStatus();
    }
}
