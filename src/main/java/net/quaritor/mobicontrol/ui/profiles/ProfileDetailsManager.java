/*
 * Sends one profile's summary to the details screen. A caller sets the profile id through
 * subscribeToProfileSummaryChanges and gets back a hot subject. Each refresh reads the stored
 * summaries and pushes the matching one into that subject. A refresh that also fetches from the
 * server sends the new list through a second subject, which is bridged and filtered into the
 * first. The id is shared state that every refresh reads. Install and remove mark the stored
 * summary pending on a successful reply and then refresh.
 */
package net.quaritor.mobicontrol.ui.profiles;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.subjects.PublishSubject;

import com.google.common.collect.Iterables;
import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.util.Preconditions2;
import net.quaritor.mobicontrol.services.selfserve.ProfileOperationException;
import net.quaritor.mobicontrol.services.selfserve.ProfileSummaryStorage;
import net.quaritor.mobicontrol.services.selfserve.SelfServeService;
import net.quaritor.mobicontrol.services.http.ResponseResultChecker;
import net.quaritor.mobicontrol.services.profile.data.DeviceProfileSummary;
import net.quaritor.mobicontrol.services.profile.data.ProfileStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

@AutoRegistered
public class ProfileDetailsManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProfileDetailsManager.class);

    /**
     * Hot stream handed to the screen. Anything emitted before a subscriber attaches is lost.
     */
    private final PublishSubject<DeviceProfileSummary> profileSummaryPublisher = PublishSubject.create();
    /**
     * Carries whole summary lists after a server fetch. The bridge built in
     * subscribeToProfileSummaryChanges filters them into the summary stream.
     */
    private final PublishSubject<List<DeviceProfileSummary>> profilesNetworkRequestPublisher = PublishSubject.create();

    @Inject
    private SelfServeService selfServeService;

    @Inject
    private ProfileSummaryStorage storage;

    /**
     * The profile id that local refreshes filter for. It is null until the first subscribe call.
     */
    private String profileSummaryId;

    private Disposable networkRequestSubscription;

    Observable<DeviceProfileSummary> subscribeToProfileSummaryChanges(final String profileSummaryId) {
        this.profileSummaryId = profileSummaryId;
        // Disposes any earlier bridge, so a second call does not forward lists twice or for the
        // old id.
        if (networkRequestSubscription != null) {
            networkRequestSubscription.dispose();
        }
        // LATEST keeps only the newest list when lists arrive faster than they are used. Each list
        // is flattened, and only the summary with the given id goes on.
        networkRequestSubscription = profilesNetworkRequestPublisher
                .toFlowable(BackpressureStrategy.LATEST)
                .flatMapIterable(summaries -> summaries)
                .filter(summary -> summary.profileId.equals(profileSummaryId))
                .subscribe(profileSummaryPublisher::onNext, profileSummaryPublisher::onError);

        // Every caller gets the same subject, so all current subscribers receive the summaries for
        // whichever id was set last.
        return profileSummaryPublisher;
    }


    void notifyProfileSummariesUpdate(final boolean isNetworkChanged) {
        // getSummaries runs on the calling thread when just() is built. subscribeOn moves only the
        // flattening and emission to the io scheduler.
        Observable.just(storage.getSummaries())
                .flatMapIterable(summaries -> summaries)
                .filter(summary -> summary.profileId.equals(profileSummaryId))
                .subscribeOn(Schedulers.io())
                .subscribe(profileSummaryPublisher::onNext, profileSummaryPublisher::onError);

        // Only a true flag fetches from the server. The fetched list goes through the bridge, and
        // a failure is only logged, so the summary stream stays open.
        if (isNetworkChanged) {
            Observable.fromCallable(() -> {
                selfServeService.fetchProfiles();
                return storage.getSummaries();
            })
                    .subscribeOn(Schedulers.io())
                    .subscribe(profilesNetworkRequestPublisher::onNext, e -> LOGGER.error("Fetch profiles failed", e));
        }

    }

    /**
     * A feature report update refreshes local data and also fetches from the server, as
     * requestUpdate does.
     */
    @EventHandler(@EventName("net.quaritor.mobicontrol.FEATURE_REPORT_UPDATE"))
    void notifyProfileSummariesUpdate() {
        notifyProfileSummariesUpdate(true);
    }

    /**
     * A connection state change only rereads local storage.
     */
    @EventHandler(@EventName("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED"))
    void onConnactionStateChanged() {
        notifyProfileSummariesUpdate(false);
    }

    void installProfile(final String profileSummaryId) {
        Preconditions2.checkNotNull(profileSummaryId);
        // Iterables.find throws when nothing matches, so a mandatory or unknown profile fails here
        // before any request is made.
        final DeviceProfileSummary profileSummary = Iterables.find(storage.getSummaries(),
                s -> s != null && !s.isMandatory && profileSummaryId.equals(s.profileId));
        Preconditions2.checkNotNull(profileSummary);

        try {
            selfServeService.install(profileSummary.profileId, new AsyncCallback() {
                @Override
                public void onComplete(final HttpResponse response) {
                    // Status and storage change only on a successful reply. The local refresh then
                    // sends the pending status to the screen.
                    if (ResponseResultChecker.isSuccessful(response)) {
                        profileSummary.status = ProfileStatus.INSTALL_PENDING;
                        storage.save(profileSummary);
                        notifyProfileSummariesUpdate(false);
                    }
                }
            });
        } catch (ProfileOperationException e) {
            LOGGER.error("Install profile failed", e);
        }
    }

    void removeProfile(final String profileSummaryId) {
        Preconditions2.checkNotNull(profileSummaryId);
        final DeviceProfileSummary profileSummary = Iterables.find(storage.getSummaries(),
                s -> s != null && !s.isMandatory && profileSummaryId.equals(s.profileId));
        Preconditions2.checkNotNull(profileSummary);

        try {
            selfServeService.remove(profileSummary.profileId, new AsyncCallback() {
                @Override
                public void onComplete(final HttpResponse response) {
                    // Same pattern as install: on success the summary becomes REMOVAL_PENDING,
                    // which disables both buttons.
                    if (ResponseResultChecker.isSuccessful(response)) {
                        profileSummary.status = ProfileStatus.REMOVAL_PENDING;
                        storage.save(profileSummary);
                        notifyProfileSummariesUpdate(false);
                    }
                }
            });
        } catch (ProfileOperationException e) {
            LOGGER.error("Remove profile failed", e);
        }
    }
}
