/*
 * Links the details fragment to ProfileDetailsManager. It keeps the profile id passed when
 * subscribing, uses it for install and remove, and forwards refresh requests.
 */
package net.quaritor.mobicontrol.ui.profiles;

import androidx.lifecycle.ViewModel;

import io.reactivex.Observable;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.services.profile.data.DeviceProfileSummary;

public final class ProfileDetailsViewModel extends ViewModel {

    @Inject
    private ProfileDetailsManager profileDetailsManager;

    private String profileSummaryId;

    public ProfileDetailsViewModel() {
        // Members are injected in the constructor, because ViewModelProviders creates this class
        // through its no-argument constructor.
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    Observable<DeviceProfileSummary> subscribeToProfileSummaryChanges(final String profileSummaryId) {
        this.profileSummaryId = profileSummaryId;
        return profileDetailsManager.subscribeToProfileSummaryChanges(profileSummaryId);
    }

    void installProfile() {
        // subscribeToProfileSummaryChanges must be called first. Otherwise this check fails before
        // the manager is reached.
        Preconditions2.checkNotNull(profileSummaryId);
        profileDetailsManager.installProfile(profileSummaryId);
    }

    public void removeProfile() {
        Preconditions2.checkNotNull(profileSummaryId);
        profileDetailsManager.removeProfile(profileSummaryId);
    }

    /**
     * requestUpdate also fetches from the server, while requestLocalDataUpdate only rereads stored
     * summaries.
     */
    void requestUpdate() {
        profileDetailsManager.notifyProfileSummariesUpdate();
    }

    void requestLocalDataUpdate() {
        profileDetailsManager.notifyProfileSummariesUpdate(false);
    }
}
