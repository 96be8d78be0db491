/*
 * Fetches profile summaries for the list screen and publishes them to subscribers. fetchData runs
 * the refresh through SelfServeService on an io thread; once that completes, it reads
 * ProfileSummaryStorage on an io thread and emits the list, while refresh failures go to a
 * separate failure stream. While subscribed, messages on the three bus destinations also trigger
 * fetchData, at most once per second. onCleared disposes pending work and drops the bus
 * subscription.
 */
package net.quaritor.mobicontrol.ui.profiles;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import com.google.inject.Inject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.services.selfserve.ProfileSummaryStorage;
import net.quaritor.mobicontrol.services.selfserve.SelfServeService;
import net.quaritor.mobicontrol.services.profile.data.DeviceProfileSummary;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class ProfileListViewModel extends ViewModel implements MessageReceiver {
	private static final String[] DESTINATIONS = {"net.quaritor.mobicontrol.FEATURE_REPORT_UPDATE",
			"net.quaritor.mobicontrol.script.command.WriteProfStringCommand", "net.quaritor.mobicontrol.PACKAGE_STATUS_UPDATED" };

	@Inject
	private MessageBus messageBus;

	@Inject
	private SelfServeService selfServeService;

	@Inject
	private ProfileSummaryStorage storage;

	private final CompositeDisposable onClearedDisposable = new CompositeDisposable();

	/**
	 * PublishSubjects emit only to current subscribers, so results produced before a subscription
	 * are not replayed.
	 */
	private final PublishSubject<List<DeviceProfileSummary>> deviceProfileSummariesPublisher = PublishSubject.create();

	private final PublishSubject<Throwable> fetchFailurePublisher = PublishSubject.create();

	private final PublishSubject<Runnable> messageBusThrottlingPublisher = PublishSubject.create();

	public ProfileListViewModel() {
		ApplicationStateAccessor.getInjector2().injectMembers(this);
		// throttleFirst lets the first fetch request through and drops others for the next second:
		// messages at 0, 300 and 1200 ms run fetchData at 0 and 1200 ms.
		onClearedDisposable
				.add(messageBusThrottlingPublisher.throttleFirst(1L, TimeUnit.SECONDS).forEach(Runnable::run));
	}

	Observable<List<DeviceProfileSummary>> subscribeForDeviceProfileSummaryChanged() {
		return deviceProfileSummariesPublisher;
	}

	Observable<Throwable> subscribeForFetchFailed() {
		return fetchFailurePublisher;
	}

	@Override
	public void receive(Message2 message) throws MessageException {
		// The message content is ignored; each message only queues a fetch request for the
		// throttle.
		messageBusThrottlingPublisher.onNext(this::fetchData);
	}

	void subscribeOnProfileUpdates() {
		messageBus.subscribe(DESTINATIONS, this);
	}

	void unsubscribeOnProfileUpdates() {
		messageBus.unsubscribe(DESTINATIONS, this);
	}

	void fetchData() {
		// The refresh runs first, and stored summaries are read only after it completes. A failed
		// refresh goes to the failure publisher, so the summaries publisher stays open for later
		// fetches.
		onClearedDisposable.add(Completable.fromAction(() -> selfServeService.fetchProfiles())
				.subscribeOn(Schedulers.io())
				.subscribe(this::notifyDataUpdated, fetchFailurePublisher::onNext));
	}

	private void notifyDataUpdated() {
		// A storage read failure is passed as an error on the summaries stream, which the fragment
		// handles with showRetrievalFailure.
		onClearedDisposable.add(Observable.fromCallable(() -> storage.getSummaries())
				.subscribeOn(Schedulers.io())
				.subscribe(deviceProfileSummariesPublisher::onNext, deviceProfileSummariesPublisher::onError));
	}

	@Override
	protected void onCleared() {
		onClearedDisposable.clear();
		// Unsubscribing here as well covers a view model that is cleared while still subscribed to
		// the bus.
		unsubscribeOnProfileUpdates();
		super.onCleared();
	}

}
