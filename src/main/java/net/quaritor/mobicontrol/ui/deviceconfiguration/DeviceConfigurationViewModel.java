/*
 * Holds the device configuration screen's state as Rx streams. Admin mode, connection status and
 * the device details model sit in BehaviorSubjects, so a new subscriber gets the latest value at
 * once. Error strings go through a PublishSubject and reach only current subscribers. The
 * constructor injects dependencies, listens on five message bus destinations and publishes initial
 * values, and any message on those destinations republishes all three states. Actions such as
 * switching mode, connecting or unenrolling run on the io scheduler, and onCleared disposes that
 * work and removes the bus listeners.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import com.google.inject.Inject;

import net.quaritor.comm.communication.CommunicationManager;
import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.admin.AdminModeManager;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.service.ServiceMessageType;
import net.quaritor.mobicontrol.ui.models.BaseDeviceDetailsModel;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public class DeviceConfigurationViewModel extends ViewModel {

    /**
     * Bus destinations for the shared messageListener. Registration in the constructor and
     * unregistration in onCleared both loop over this same array, so an entry added here is
     * handled on both sides.
     */
    private static final String[] DESTINATIONS = {"net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY",
            "net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED",
            "net.quaritor.mobicontrol.SERVICE_NO_NETWORK_CONNECTION",
            "net.quaritor.mobicontrol.SERVICE_BLACKLISTED_NETWORK_CONNECTION",
            "net.quaritor.mobicontrol.admin.progress.MODE_SWITCH"};
    /**
     * Collects the io-scheduled subscriptions made by the action methods so onCleared can dispose
     * any that are still pending.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    private final BehaviorSubject<Boolean> isAdminModeSubject = BehaviorSubject.create();
    private final BehaviorSubject<ConnectionStatusInfo> connectionStatusSubject = BehaviorSubject.create();
    /**
     * Carries string resource ids such as R.string.str_no_connection. A PublishSubject does not
     * replay, so an error emitted before a subscriber attaches is never shown.
     */
    private final PublishSubject<Integer> errorMessageSubject = PublishSubject.create();
    private final BehaviorSubject<BaseDeviceDetailsModel> baseModelSubject = BehaviorSubject.create();

    @Inject
    private AdminModeManager adminModeManager;
    @Inject
    private MessageBus messageBus;
    @Inject
    private StateMachineView stateMachine;
    @Inject
    private CommunicationManager communicationManager;
    @Inject
    private BaseDeviceDetailsModel deviceDetailsModel;

    /**
     * Runs for every message on DESTINATIONS. Only the two network error destinations emit an
     * error, and every message then refreshes the base model, connection status and admin mode.
     */
    private final MessageReceiver messageListener = message -> {
        if (message.isDestination("net.quaritor.mobicontrol.SERVICE_NO_NETWORK_CONNECTION")) {
            errorMessageSubject.onNext(R.string.str_no_connection);
        } else if (message.isDestination("net.quaritor.mobicontrol.SERVICE_BLACKLISTED_NETWORK_CONNECTION")) {
            errorMessageSubject.onNext(R.string.str_blacklisted_connection);
        }
        updateBaseModel();
        updateConnectionStatus();
        updateAdminMode();
    };

    public DeviceConfigurationViewModel() {
        // Members are injected first because the registration and update calls below use the
        // injected manager, bus and models.
        ApplicationStateAccessor.getInjector2().injectMembers(this);
        registerMessageBusListeners();
        updateAdminMode();
        updateConnectionStatus();
        updateBaseModel();
    }

    @Override
    protected void onCleared() {
        disposable.clear();
        unregisterMessageBusListeners();
        super.onCleared();
    }

    final void updateAdminMode() {
        isAdminModeSubject.onNext(adminModeManager.isAdminMode());
    }

    final void updateConnectionStatus() {
        // The Runnable is wrapped in Observable.just and subscribed on Schedulers.io, so
        // Runnable::run executes the state machine query off the calling thread. A thrown
        // exception goes to Preconditions::fail.
        disposable.add(Observable.just((Runnable) () -> {
                    ConnectionStatusInfo connectionStatusInfo = ConnectionStatusHelper.createConnectionStatusInfo(stateMachine, communicationManager);
                    connectionStatusSubject.onNext(connectionStatusInfo);
                }
        ).subscribeOn(Schedulers.io()).subscribe(Runnable::run, Preconditions::fail));
    }

    final void updateBaseModel() {
        // Publishes the same injected instance each time, and subscribers read its current fields.
        baseModelSubject.onNext(deviceDetailsModel);
    }

    public void switchAdminMode() {
        disposable.add(Observable.just((Runnable) () -> {
            // When admin mode is not configured nothing is switched, but the current mode is still
            // republished below.
            if (isAdminModeConfigured()) {
                if (adminModeManager.isAdminMode()) {
                    adminModeManager.enterUserMode();
                } else {
                    adminModeManager.attemptAdminMode();
                }
            }
            updateAdminMode();
        }).subscribeOn(Schedulers.io()).subscribe(Runnable::run, Preconditions::fail));
    }

    public Observable<Boolean> getIsAdminModeObservable() {
        return isAdminModeSubject;
    }

    Observable<ConnectionStatusInfo> getConnectionStatusObservable() {
        return connectionStatusSubject;
    }

    Observable<Integer> getErrorMessageObservable() {
        return errorMessageSubject;
    }

    Observable<BaseDeviceDetailsModel> getBaseDeviceDetailsModelObservable() {
        return baseModelSubject;
    }

    void requestConnectionChange() {
        disposable.add(Observable.just((Runnable) () -> {
            // Toggles the connection from the latest published status: a disconnected status sends
            // CONNECT_SILENT and any other sends DISCONNECT. This needs a status already published
            // by updateConnectionStatus.
            ServiceMessageType message =
                connectionStatusSubject.getValue().status.isDisconnected() ?
                    ServiceMessageType.CONNECT_SILENT : ServiceMessageType.DISCONNECT;
            messageBus.sendMessage(message.asMessage());
        }).subscribeOn(Schedulers.io()).subscribe(Runnable::run, Preconditions::fail));
    }

    boolean isUnenrollBlocked() {
        return deviceDetailsModel.isUnenrollBlocked();
    }

    boolean isBaseModelConfigured() {
        return deviceDetailsModel.isConfigured();
    }

    void confirmUnenroll() {
        disposable.add(Observable.just((Runnable) () -> {
            // Both messages go out in this order from one io task, the unenroll request first and
            // then the settings request.
            messageBus.sendMessage(ServiceMessageType.UNENROLL_AGENT.asMessage());
            messageBus.sendMessage(ServiceMessageType.SETTINGS_REQUIRED.asMessage());
        }).subscribeOn(Schedulers.io()).subscribe(Runnable::run, Preconditions::fail));
    }

    private void registerMessageBusListeners() {
        for (String dest : DESTINATIONS) {
            messageBus.registerListener(dest, messageListener);
        }
    }

    private void unregisterMessageBusListeners() {
        for (String dest : DESTINATIONS) {
            messageBus.unregisterListener(dest, messageListener);
        }
    }

    boolean isAdminModeConfigured() {
        return adminModeManager.isAdminModeConfigured();
    }

    public boolean isAdminMode() {
        return adminModeManager.isAdminMode();
    }
}
