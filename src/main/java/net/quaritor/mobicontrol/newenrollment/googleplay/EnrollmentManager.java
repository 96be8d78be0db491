package net.quaritor.mobicontrol.newenrollment.googleplay;

import net.quaritor.mobicontrol.newenrollment.googleplay.model.GooglePlayStatusInfo;

import io.reactivex.Flowable;

/**
 * Google Play services readiness, as needed before an Android Enterprise enrollment.
 */
public interface EnrollmentManager {

    Flowable<GooglePlayStatusInfo> getStatus();
}
