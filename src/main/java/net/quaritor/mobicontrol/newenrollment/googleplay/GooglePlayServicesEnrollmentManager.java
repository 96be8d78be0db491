package net.quaritor.mobicontrol.newenrollment.googleplay;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.googleplay.model.GooglePlayStatus;
import net.quaritor.mobicontrol.newenrollment.googleplay.model.GooglePlayStatusInfo;

import io.reactivex.Flowable;

/**
 * Reads Google Play services readiness from {@link GoogleApiAvailability}. A state the user can
 * resolve (update, enable, install) is worth trying again; an invalid install is not.
 */
public class GooglePlayServicesEnrollmentManager implements EnrollmentManager {
    private final Context context;
    private final GoogleApiAvailability availability;

    @Inject
    public GooglePlayServicesEnrollmentManager(final Context context) {
        this.context = context;
        this.availability = GoogleApiAvailability.getInstance();
    }

    @Override
    public Flowable<GooglePlayStatusInfo> getStatus() {
        return Flowable.fromCallable(() -> toStatusInfo(availability.isGooglePlayServicesAvailable(context)));
    }

    private GooglePlayStatusInfo toStatusInfo(final int result) {
        switch (result) {
            case ConnectionResult.SUCCESS:
                return new GooglePlayStatusInfo(GooglePlayStatus.SUCCESS, false);
            case ConnectionResult.SERVICE_UPDATING:
                return new GooglePlayStatusInfo(GooglePlayStatus.SERVICE_UPDATING, true);
            case ConnectionResult.SERVICE_MISSING:
                return new GooglePlayStatusInfo(GooglePlayStatus.SERVICE_MISSING, availability.isUserResolvableError(result));
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return new GooglePlayStatusInfo(GooglePlayStatus.SERVICE_VERSION_UPDATE_REQUIRED, availability.isUserResolvableError(result));
            case ConnectionResult.SERVICE_DISABLED:
                return new GooglePlayStatusInfo(GooglePlayStatus.SERVICE_DISABLED, availability.isUserResolvableError(result));
            default:
                return new GooglePlayStatusInfo(GooglePlayStatus.SERVICE_INVALID, false);
        }
    }
}
