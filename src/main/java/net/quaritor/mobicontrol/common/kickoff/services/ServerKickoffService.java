/*
 * Server-side kickoff service that fills in the hooks of KickoffServiceBase for enrollment end,
 * failure, connection preparation and sync results. When enrollment ends it opens the main
 * activity through the ActivityLauncher, closes the session, and queues a pending action for
 * outstanding terms or, when there are none, for an inactive device admin. A failed enrollment
 * clears auth data and the stored attestation result, and an attestation request in a sync result
 * triggers a delayed attestation refresh followed by a reconnect. prepareConnection deletes all
 * pending actions, so actions queued at enrollment end remain until the next preparation.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;

import net.quaritor.comm.AckMessageParser;
import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.comm.connection.ServerList;
import net.quaritor.mobicontrol.admin.DeviceAdminPendingAction;
import net.quaritor.mobicontrol.admin.DeviceAdminStartupAgentListener;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.bundleid.BundleIdResolver;
import net.quaritor.mobicontrol.common.kickoff.services.dse.DseEnrollmentManager;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.newenrollment.attestation.AttestationProvider;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.rx.DefaultCompletable;
import net.quaritor.mobicontrol.snapshot.SnapshotManager;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.tnc.TcStorage;
import net.quaritor.mobicontrol.toast.ToastManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.schedulers.Schedulers;

public class ServerKickoffService extends KickoffServiceBase {
    /**
     * Passed to refreshAttestationWithDelay when the server asks for attestation.
     */
    private static final int RETRY_COUNT = 30;
    private static final Logger logger = LoggerFactory.getLogger(ServerKickoffService.class);

    private final TcStorage tncManager;
    private final PendingActionManager pendingActions;
    private final DeviceAdministrationManager deviceAdmin;
    private final AttestationProvider attestationProvider;
    private final EnrollmentManager enrollmentManager;
    private final ActivityLauncher launcher;
    private final StringRetriever resources;

    @Inject
    public ServerKickoffService(ToastManager toastManager, MessageBus messageBus, SnapshotManager snapshotManager,
                                ConnectionSettings connectionSettings, SettingsStore settingsStore,
                                EnrollmentManager enrollmentManager, TcStorage tncManager,
                                PendingActionManager pendingActions, DeviceAdministrationManager deviceAdmin,
                                StateMachineView stateMachine, ServerKeys serverKeys, AckSettings ackSettings,
                                DeviceAdminStartupAgentListener startupAgentListener, BundleIdResolver bundleIdResolver,
                                AttestationProvider attestationProvider, DseEnrollmentManager dseEnrollmentManager,
                                ActivityLauncher launcher, StringRetriever resources) {
        super(toastManager, messageBus, snapshotManager, connectionSettings, settingsStore, enrollmentManager,
                stateMachine, serverKeys, ackSettings, startupAgentListener, bundleIdResolver,
                dseEnrollmentManager, resources);
        this.tncManager = tncManager;
        this.pendingActions = pendingActions;
        this.deviceAdmin = deviceAdmin;
        this.attestationProvider = attestationProvider;
        this.enrollmentManager = enrollmentManager;
        this.launcher = launcher;
        this.resources = resources;
    }

    @Override
    protected void requestConnection(boolean forceReconnect) {
        logger.warn("timeout {}", 30000);
        int timeout;
        if (forceReconnect) {
            // The base of 30000 is scaled by the server count: three servers give 90000, an empty
            // list gives 30000.
            timeout = onNoNetworkConnection() * 30000;
            logger.debug("timeout is set to: {}", timeout);
        }
    }

    private int onNoNetworkConnection() {
        // An empty server list counts as one server, so callers never get zero.
        ServerList servers = getConnectionManager().getServerList();
        return servers.isEmpty() ? 1 : servers.getSize();
    }

    @Override
    protected void notifyEnrollmentEnd() {
        // Base handling runs first; then the UI is launched from the activated session before that
        // session is closed.
        super.notifyEnrollmentEnd();

        launcher.launch(activateSession());
        activateSession().close();

        // Outstanding terms take precedence: the device admin reminder is considered only when no
        // terms are pending.
        if (tncManager.hasPendingTerms()) {
            pendingActions.addAction(new PendingAction(PendingActionType.TC_TYPE,
                    resources.getString(StringKey.TC_POLICY_PENDING),
                    resources.getString(StringKey.TC_TITLE)));
        } else {
            registerListeners();
        }
    }

    @Override
    protected void onEnrollmentFailure(String errorMessage) {
        logger.warn("start handle Failure, message: {}", errorMessage);
        // The failure text is handed to setServerUrl before the stored auth data is reset.
        setServerUrl(errorMessage);
        enrollmentManager.resetAuthData();
        logger.debug("Enrollment failed, clearing stored safety net response");
        // subscribe() with no observer starts clearing the stored attestation result without
        // waiting for it to finish.
        attestationProvider.clearStoredResult().subscribe();
        logger.debug("number of server is: {}", onNoNetworkConnection());
    }

    /**
     * Device auth failures and plain sync results need no extra handling in this service.
     */
    @Override
    protected void onDeviceAuthFailed() {}

    @Override
    protected void onSyncResult(AckMessageParser message) {}

    @Override
    protected void onEnrollmentOk() {
        logger.warn("number of server is: {}", onNoNetworkConnection());
    }

    @Override
    protected void prepareConnection() {
        super.prepareConnection();
        // All pending actions are removed after the base preparation, before the new connection.
        pendingActions.deleteAllActions();
    }

    @Override
    protected boolean handleSyncResult(AckMessageParser ackMessageParser) {
        // The base class gets the first chance; only a result it did not handle is checked for an
        // attestation request.
        boolean result = super.handleSyncResult(ackMessageParser);
        if (result) {
            return true;
        }

        if (isDeviceIdChange(ackMessageParser)) {
            logger.debug("Server sent attestation request, get result, clear snapshot and reconnect");
            // Returns true right away while the refresh runs; when it completes, on an io thread,
            // reconnect suppression is lifted and connectToServer runs.
            attestationProvider.refreshAttestationWithDelay(RETRY_COUNT)
                    .observeOn(Schedulers.io())
                    .subscribe(new DefaultCompletable() {
                        @Override
                        public void onComplete() {
                            getServerSession().setReconnectSuppressed(false);
                            logger.debug("Disconnecting and reconnecting");
                            connectToServer();
                        }
                    });
            result = true;
        }

        return result;
    }

    private static boolean isDeviceIdChange(AckMessageParser ackMessageParser) {
        // Compared by identity, so only the exact SYNC_ENROLLMENT_ATTESTATION_REQUEST constant
        // matches.
        return ackMessageParser == AckMessageParser.SYNC_ENROLLMENT_ATTESTATION_REQUEST;
    }

    private void registerListeners() {
        // A DeviceAdminPendingAction is queued only while device admin is inactive.
        if (!deviceAdmin.isAdminActive()) {
            logger.debug("Adding DEVICE_ADMIN PendingAction");
            pendingActions.addAction(new DeviceAdminPendingAction(resources));
        }
    }
}
