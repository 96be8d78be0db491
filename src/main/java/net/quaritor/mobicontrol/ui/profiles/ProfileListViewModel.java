package net.quaritor.mobicontrol.ui.profiles;

import androidx.lifecycle.ViewModel;

import b.a.b.a_2;
import b.a.d.e_2;
import b.a.j.b_2;
import b.a.q;

import com.google.inject.Inject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.messagebus.Message;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.services.selfserve.ProfileSummaryStorage;
import net.quaritor.mobicontrol.services.selfserve.SelfServeService;
import net.quaritor.mobicontrol.services.profile.data.DeviceProfileSummary;

public class ProfileListViewModel extends ViewModel implements MessageReceiver {
	/**
	 * A message to any of these destinations triggers a fetch. The message content is ignored.
	 */
	private static final String[] DESTINATIONS = {"net.quaritor.mobicontrol.FEATURE_REPORT_UPDATE",
			"net.quaritor.mobicontrol.script.command.WriteProfStringCommand", "net.quaritor.mobicontrol.PACKAGE_STATUS_UPDATED" };

	@Inject
	private MessageBus messageBus;

	@Inject
	private SelfServeService selfServeService;

	@Inject
	private ProfileSummaryStorage storage;

	private final a_2 onClearedDisposable = new a_2();

	private final b_2<List<DeviceProfileSummary>> deviceProfileSummariesPublisher = b_2.k();

	private final b_2<Runnable> messageBusThrottlingPublisher = b_2.k();

	public ProfileListViewModel() {
		ApplicationStateAccessor.getInjector2().injectMembers(this);
		// Bus messages reach fetchData through messageBusThrottlingPublisher. The pipeline set up
		// here uses a one-second window and runs each Runnable it lets through.
		onClearedDisposable
				.a(messageBusThrottlingPublisher.c(1L, TimeUnit.SECONDS).c(Runnable::run));
	}

	q<List<DeviceProfileSummary>> subscribeForDeviceProfileSummaryChanged() {
		return deviceProfileSummariesPublisher;
	}

	@Override
	public void receive(Message message) throws MessageException {
		// Queues fetchData instead of calling it, so a burst of bus messages passes through the
		// one-second window.
		messageBusThrottlingPublisher.b((Runnable) this::fetchData);
	}

	void subscribeOnProfileUpdates() {
		messageBus.subscribe(DESTINATIONS, this);
	}

	void unsubscribeOnProfileUpdates() {
		messageBus.unsubscribe(DESTINATIONS, this);
	}

	void fetchData() {
		// The refresh runs first, and stored summaries are read only after it completes. Any
		// failure goes to the publisher's onError and reaches the fragment's error callback.
		onClearedDisposable.a(b.a.b_2.a((b.a.d.a_2) () -> selfServeService.refreshProfiles())
				.b(b.a.i.a_2.b())
				.a(this::notifyDataUpdated, deviceProfileSummariesPublisher::onError));
	}

	private void notifyDataUpdated() {
		onClearedDisposable.a(q.b(() -> storage.getProfileSummaries())
				.b(b.a.i.a_2.b())
				.a((e_2<List>) deviceProfileSummariesPublisher::b, deviceProfileSummariesPublisher::onError));
	}

	@Override
	protected void onCleared() {
		onClearedDisposable.a();
		// Removes this receiver from the bus so the bus no longer refers to a cleared view model.
		unsubscribeOnProfileUpdates();
		super.onCleared();
	}

}
