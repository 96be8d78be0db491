/*
 * Drives device enrollment. Each connect entry point first clears the stored server, connection
 * and auth state and puts the ack settings into enrollment mode. It then sets the new target
 * (enrollment id, host, or a DSE lookup), sends a silent connect over the message bus and asks the
 * subclass to request a connection. Replies arrive as bus messages on the registered actions, and
 * receive routes them to handlers that classify sync results, track whether a user-auth session is
 * active and report failures. onServiceStart must register the listeners before any of this is
 * delivered; they are dropped once the device config is ready.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.comm.AckMessageParser;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.comm.connection.ServerKeys;
import net.quaritor.comm.connection.ServerList;
import net.quaritor.comm.connection.ServerType;
import net.quaritor.mobicontrol.admin.DeviceAdminStartupAgentListener;
import net.quaritor.mobicontrol.bundleid.BundleIdResolver;
import net.quaritor.mobicontrol.common.kickoff.services.dse.DseEnrollmentManager;
import net.quaritor.mobicontrol.ds.storage.DsStorageKeys;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.script.command.AgentWipeCommand;
import net.quaritor.mobicontrol.service.ServiceMessageType;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.snapshot.SnapshotManager;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.toast.ToastManager;
import net.quaritor.mobicontrol.util.StringUtils2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AutoRegistered
public abstract class AbstractEnrollmentService implements MessageReceiver {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractEnrollmentService.class);

    /**
     * Default actions that each instance listens for; the second constructor appends its extra
     * actions after these.
     */
    private static final String[] BROADCAST_ACTIONS = {
            "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY",
            "net.quaritor.mobicontrol.SERVICE_NO_NETWORK_CONNECTION",
            "net.quaritor.mobicontrol.comm.COMMMGR_ENROLLMENT_FAILED",
            "net.quaritor.mobicontrol.comm.COMMMGR_ENROLLMENT_MISMATCHED",
            "net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED",
            "net.quaritor.mobicontrol.AUTH_LOGIN_PASSWORD_DIALOG_ACTION",
            "net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED",
            "net.quaritor.ssl.USER_AUTH_MODE",
            "net.quaritor.mobicontrol.service.Control"
    };

    /**
     * Results that handleSyncResult treats as expected, compared by reference; any other result
     * takes the enrollment-failure path.
     */
    private static final AckMessageParser[] KNOWN_SYNC_RESULTS = {
            AckMessageParser.SYNC_RESULT_OK,
            AckMessageParser.SYNC_ENROLLMENT_OK,
            AckMessageParser.SYNC_RESULT_BAD_SNAPSHOT,
            AckMessageParser.SYNC_RESULT_AUTH_REQUIRED,
            AckMessageParser.SYNC_RESULT_AUTH_SSO_REQUIRED,
            AckMessageParser.SYNC_RESULT_AUTH_SSO_OR_LDAP_REQUIRED,
            AckMessageParser.SYNC_RESULT_AUTH_SIMPLE_REQUIRED,
            AckMessageParser.SYNC_RESULT_AUTH_FAIL,
            AckMessageParser.SYNC_RESULT_AUTH_SIMPLE_FAIL,
            AckMessageParser.SYNC_ENROLLMENT_DEVICEID_CHANGE,
            AckMessageParser.SYNC_ENROLLMENT_ATTESTATION_REQUEST
    };

    /**
     * Filled only in the constructors and walked by both registerListeners and
     * unregisterListeners, so the same set of actions is added and removed.
     */
    private final List<String> registeredActions = new ArrayList<>();

    private final ToastManager toastManager;
    private final MessageBus messageBus;
    protected final SnapshotManager snapshotManager;
    private final ConnectionSettings connectionConfig;
    private final SettingsStore settingsStore;
    private final EnrollmentManager sessionManager;
    private final StateMachineView connectionMonitor;
    private final ServerKeys serverKeys;
    private final AckSettings ackSettings;
    private final DeviceAdminStartupAgentListener adminStartupListener;
    private final BundleIdResolver bundleIdResolver;
    private final DseEnrollmentManager dseEnrollmentClient;
    private final StringRetriever messageResolver;

    /**
     * Set true by a USER_AUTH_MODE start message and false by an unenroll message or an enrollment
     * failure; while true, disconnect notices are not reported as enrollment failures.
     */
    private boolean sessionActive;
    /**
     * Keeps repeated service starts from registering twice; cleared when listeners are dropped, so
     * a later start can register again.
     */
    private boolean listenersRegistered;


    protected AbstractEnrollmentService(final ToastManager toastManager, final MessageBus messageBus, final SnapshotManager snapshotManager,
                                        final ConnectionSettings connectionConfig, final SettingsStore settingsStore,
                                        final EnrollmentManager sessionManager, final StateMachineView connectionMonitor,
                                        final ServerKeys serverKeys, final AckSettings ackSettings, final DeviceAdminStartupAgentListener adminStartupListener,
                                        final BundleIdResolver bundleIdResolver, final DseEnrollmentManager dseEnrollmentClient, final StringRetriever messageResolver) {
        this.toastManager = toastManager;
        this.messageBus = messageBus;
        this.snapshotManager = snapshotManager;
        this.connectionConfig = connectionConfig;
        this.settingsStore = settingsStore;
        this.sessionManager = sessionManager;
        this.connectionMonitor = connectionMonitor;
        this.serverKeys = serverKeys;
        this.ackSettings = ackSettings;
        this.adminStartupListener = adminStartupListener;
        this.bundleIdResolver = bundleIdResolver;
        this.dseEnrollmentClient = dseEnrollmentClient;
        this.messageResolver = messageResolver;

        this.registeredActions.addAll(Arrays.asList(BROADCAST_ACTIONS));
    }

    protected AbstractEnrollmentService(final ToastManager toastManager, final MessageBus messageBus, final SnapshotManager snapshotManager,
                                        final ConnectionSettings connectionConfig, final SettingsStore settingsStore,
                                        final EnrollmentManager sessionManager, final List<String> additionalActions,
                                        final StateMachineView connectionMonitor, final ServerKeys serverKeys, final AckSettings ackSettings,
                                        final DeviceAdminStartupAgentListener adminStartupListener, final BundleIdResolver bundleIdResolver,
                                        final DseEnrollmentManager dseEnrollmentClient, final StringRetriever messageResolver) {
        this(toastManager, messageBus, snapshotManager, connectionConfig, settingsStore, sessionManager,
                connectionMonitor, serverKeys, ackSettings, adminStartupListener, bundleIdResolver,
                dseEnrollmentClient, messageResolver);

        // Extra actions go after the defaults; duplicates are kept, and each occurrence is passed
        // to the bus on registration.
        this.registeredActions.addAll(additionalActions);
    }

    /**
     * Linear identity scan over KNOWN_SYNC_RESULTS; for example SYNC_RESULT_AUTH_REFUSED is not
     * listed, so it counts as unknown here even though SyncResultClassifier treats it as an SSO
     * auth result.
     */
    public static boolean isUnknownSyncResult(final AckMessageParser result) {
        for (int i = 0; i < KNOWN_SYNC_RESULTS.length; i++) {
            if (result == KNOWN_SYNC_RESULTS[i]) {
                return false;
            }
        }
        return true;
    }

    public void onServiceStart() {
        registerListeners();
    }

    public void connectWithEnrollmentId(final EnrollmentModel model) {
        prepareConnection();
        final boolean debugMode = model.isDebugMode();
        final String enrollId = model.getEnrollmentId();
        resetState();
        // The enrollment id and debug flag are written after resetState, which clears the
        // connection config and auth data; written earlier, they would be wiped.
        connectionConfig.setEnrollmentId(enrollId);
        sessionManager.setDebugMode(debugMode);

        LOG.debug("connecting to server: debugMode={}, enrollmentId={}", debugMode, enrollId);

        // Drops any live connection, sends the silent connect, then asks the subclass for a
        // connection with auth.
        connectToServer();
        requestConnection(true);
    }

    /**
     * Picks one path in fixed order: a valid enrollment URL wins over a valid host name, which
     * wins over an enrollment id; a key matching none of these throws.
     */
    public void connectWithKey(final EnrollmentModel model) throws KickoffException2 {

        // Installer builds mark the admin startup listener before any connection is attempted.
        if (bundleIdResolver.isInstaller()) {
            adminStartupListener.setStartWithInstallerOrINI(true);
        }


        if (model.isEnrollmentUrlValid()) {
            enrollViaDseUrl(model);
        } else if (model.isHostNameValid()) {
            connectWithHost(model);
        } else if (model.isEnrollmentId()) {
            connectWithEnrollmentId(model);
        } else {
            throw new EnrollmentException("Key is neither URL nor host nor enrollment id");
        }
    }

    public void enrollViaDseUrl(final EnrollmentModel model) throws KickoffException2 {
        LOG.debug("Attempting to connect to DSE enrollment URL to get DS info");

        prepareConnection();
        // An exception from the DSE enroll call propagates before connectToServer, so no connect
        // message is sent in that case.
        dseEnrollmentClient.enroll(model);

        connectToServer();
        requestConnection(true);
        LOG.debug("Successfully contacted DSE with enrollment URL");
    }

    public void connectWithHost(final EnrollmentModel model) {
        prepareConnection();
        sessionManager.setDebugMode(false);
        // The host name is read from the model's enrollment id field; site, class and device name
        // are copied into the connection config after prepareConnection has cleared it.
        final String host = model.getEnrollmentId();
        connectionConfig.setSiteName(model.getSiteName());
        connectionConfig.setDeviceClass(model.getDeviceClass());
        connectionConfig.setDeviceName(model.getDeviceName());
        // Replaces the primary server list with exactly one entry built from that host.
        getConnectionManager().setServers(ServerType.PRIMARY,
                ServerList.of(Arrays.asList(new DeploymentServer[]{DeploymentServer.create(host, 0, false)})));
        connectToServer();
        requestConnection(true);
    }

    public void disconnectSilently() {
        messageBus.sendMessage(ServiceMessageType.DISCONNECT_SILENT.asMessage());
    }

    public boolean isScriptEnabled() {
        // An absent value under the wipe command's unenrolled key yields false.
        return settingsStore.getValue(AgentWipeCommand.UNENROLLED_KEY).getBoolean().or(false);
    }

    public void clearScriptFlag() {
        settingsStore.removeEntry(AgentWipeCommand.UNENROLLED_KEY);
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // Branch order matters: USER_AUTH_MODE with operation start is tested before the bare
        // USER_AUTH_MODE match, so only other operations on that action reach onAuthModeStopped.
        // Connection-state changes are handled only for disconnecting or disconnected operations,
        // and messages matching no branch are ignored.
        if (message.matchesAction("net.quaritor.mobicontrol.AUTH_LOGIN_PASSWORD_DIALOG_ACTION")) {
            onAuthDialogCompleted(message);
        } else if (message.matchesAction("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY")) {
            onDeviceConfigReady(message);
        } else if (message.matchesAction("net.quaritor.mobicontrol.SERVICE_NO_NETWORK_CONNECTION")) {
            onNoNetworkConnection();
        } else if (message.matchesAction("net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED")) {
            onErrorMessage(message);
        } else if (message.matchesActionAndAnyOperation("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED", ConnectionState.disconnectingOrDisconnected())) {
            onConnectionStateChanged(message);
        } else if (message.matchesActionAndOperation("net.quaritor.ssl.USER_AUTH_MODE", "start")) {
            activateSession();
        } else if (message.matchesActionAndOperation("net.quaritor.mobicontrol.service.Control", ServiceMessageType.UNENROLL_AGENT.name())) {
            deactivateSession();
        } else if (message.matchesAction("net.quaritor.ssl.USER_AUTH_MODE")) {
            onAuthModeStopped();
        }
    }

    protected void onAuthModeStopped() {
        // overwrite if needed
    }

    protected void onEnrollmentOk() {
        // overwrite if needed
    }

    /**
     * Returns the toast manager; setServerUrl shows the given URL through it with a duration
     * argument of 3000.
     */
    public ToastManager getSettings() {
        return toastManager;
    }

    public void setServerUrl(final String url) {
        getSettings().showToast(url, 3000);
    }

    /**
     * Clears the stored DS entry, the server lists, connection config, ack session state and auth
     * data; snapshot clearing and enrollment mode are left to prepareConnection.
     */
    protected void resetState() {
        settingsStore.removeEntry(DsStorageKeys.STORAGE_KEY);
        getConnectionManager().clearServers();
        getConnectionConfig().clear();
        getServerSession().reset();
        sessionManager.resetAuthData();
    }

    protected ServerKeys getConnectionManager() {
        return serverKeys;
    }

    /**
     * Performs the same full reset as a new enrollment but sends only the silent disconnect, with
     * no connect afterwards.
     */
    protected void resetAndDisconnect() {
        prepareConnection();
        messageBus.sendMessage(ServiceMessageType.DISCONNECT_SILENT.asMessage());
    }

    protected MessageBus getMessageBus() {
        return messageBus;
    }

    protected ConnectionSettings getConnectionConfig() {
        return connectionConfig;
    }

    protected void notifyEnrollmentEnd() {
        getMessageBus().sendAction("net.quaritor.mobicontrol.enrollment.END");
    }

    /**
     * The base version ignores the message text and only ends the auth session; an override that
     * does not call super leaves sessionActive unchanged.
     */
    protected void onEnrollmentFailure(final String errorMessage) {
        deactivateSession();
    }

    /**
     * Common first step of every connect path: full reset, then snapshot cleared with true, then
     * ack settings put into enrollment mode.
     */
    protected void prepareConnection() {
        resetState();
        snapshotManager.clearSnapshot(true);
        getServerSession().setEnrollmentMode(true);
    }

    protected boolean getSessionActive() {
        return sessionActive;
    }

    protected void setSessionActive(final boolean isActive) {
        sessionActive = isActive;
    }

    /**
     * Called when the auth dialog reports any operation other than success.
     */
    protected abstract void onDeviceAuthFailed();

    /**
     * Called for each sync result that SyncResultClassifier says requires authentication, before
     * the known-or-unknown check runs.
     */
    protected abstract void onSyncResult(AckMessageParser result);

    /**
     * Called with true by the connect entry points and with false after a successful auth dialog.
     */
    protected abstract void requestConnection(boolean hasAuth);

    protected AckSettings getServerSession() {
        return ackSettings;
    }

    /**
     * Shared by the connect paths and by device-id-change handling. If the monitor is neither
     * disconnecting nor waiting, a silent disconnect is sent first so the following silent connect
     * starts from a dropped link; both messages go out through the bus in that order.
     */
    void connectToServer() {
        LOG.debug("connecting to server and current state is: {}", connectionMonitor.getCurrentState());
        if (!connectionMonitor.isDisconnectingOrWaiting()) {
            LOG.debug("we have a connection and we need to kill the connection");
            disconnectSilently();
            LOG.debug("current state is: {}", connectionMonitor.getCurrentState());
        }
        messageBus.sendMessage(ServiceMessageType.CONNECT_SILENT.asMessage());
    }

    private void deactivateSession() {
        setSessionActive(false);
    }

    private void activateSession() {
        setSessionActive(true);
    }

    /**
     * Reached only for disconnecting or disconnected states (filtered in receive), and acts only
     * while no auth session is active; the previous state decides whether this counts as a
     * failure.
     */
    private void onConnectionStateChanged(final Message2 message) {
        if (!getSessionActive()) {
            onConnectionProgress(message.getExtraData().getInt("PrevState"));
        }
    }

    /**
     * Error messages carry a sync result in their extra data, which is parsed and then classified
     * like any other result.
     */
    private void onErrorMessage(final Message2 message) {
        handleSyncResult(AckMessageParser.fromMessageData(message.getExtraData()));
    }

    /**
     * Loss of network during enrollment is reported as a failure with the no-connection string.
     */
    private void onNoNetworkConnection() {
        onEnrollmentFailure(messageResolver.getString(StringKey.NO_CONNECTION));
    }

    /**
     * Listeners are removed before the end action is broadcast, so later bus messages on these
     * actions no longer reach this instance.
     */
    private void onDeviceConfigReady(final Message2 message) {
        LOG.debug("Got device config ready {}", message);
        unregisterListeners();
        notifyEnrollmentEnd();
    }

    private void onAuthDialogCompleted(final Message2 message) {
        // Operation success retries the connection without auth; any other operation counts as a
        // failed device auth.
        if (message.matchesOperation("success")) {
            requestConnection(false);
        } else {
            onDeviceAuthFailed();
        }
    }

    /**
     * Returns whether the result was acted on. Auth-required results go to onSyncResult and return
     * true; unknown results broadcast the FAIL action with the result's data, call
     * onEnrollmentFailure and return true. Known results return true only for enrollment OK or
     * device id change. Example: SYNC_RESULT_OK is known, needs no auth and is neither of those,
     * so false is returned; SYNC_ENROLLMENT_OK returns true after onEnrollmentOk.
     */
    protected boolean handleSyncResult(final AckMessageParser result) {
        final boolean requiresAuth = SyncResultClassifier.requiresAuthentication(result);
        boolean result1 = requiresAuth;

        if (requiresAuth) {
            onSyncResult(result);
        }

        final boolean unknownEnrollmentResult = isUnknownSyncResult(result);

        if (unknownEnrollmentResult) {
            String errMessage = result.getMessage(messageResolver);
            // Falls back to the generic enrollment-failed string when the result supplies no
            // message.
            if (StringUtils2.isEmpty(errMessage)) {
                errMessage = messageResolver.getString(StringKey.SERVER_ERR_ENROLLMENT_FAILED);
            }

            getMessageBus().sendMessage(new Message2("net.quaritor.mobicontrol.enrollment.FAIL", null, result.toMessageData()));
            onEnrollmentFailure(errMessage);
            result1 = true;
        } else {
            if (isEnrollmentOk(result)) {
                result1 = true;
                onEnrollmentOk();
            }
            if (isDeviceIdChange(result)) {
                LOG.debug("Server sent new enrollment ID, clear snapshot and reconnect");
                // Only the snapshot is cleared before reconnecting; server settings and connection
                // config are kept as they are.
                snapshotManager.clearSnapshot(true);

                connectToServer();
                result1 = true;
            }
        }
        return result1;
    }

    private static boolean isDeviceIdChange(final AckMessageParser result) {
        return result == AckMessageParser.SYNC_ENROLLMENT_DEVICEID_CHANGE;
    }

    private static boolean isEnrollmentOk(final AckMessageParser result) {
        return AckMessageParser.SYNC_ENROLLMENT_OK == result;
    }

    /**
     * progressType is a ConnectionState ordinal. A drop whose previous state was CONNECTING or
     * CONNECTING_TO_ENROLLMENT_SERVER counts as an enrollment failure, while a drop from any other
     * state is ignored.
     */
    private void onConnectionProgress(final int progressType) {
        final String error = messageResolver.getString(StringKey.ENROLLMENT_CONNECTION_FAILED);

        final boolean enrollmentServerState = progressType == ConnectionState.CONNECTING_TO_ENROLLMENT_SERVER.ordinal();
        final boolean connectingState = progressType == ConnectionState.CONNECTING.ordinal();

        if (enrollmentServerState || connectingState) {
            onEnrollmentFailure(error);
        }
    }


    /**
     * Registers this receiver once for every action in registeredActions; the log line is written
     * even when the listeners are already registered.
     */
    private void registerListeners() {
        LOG.info("Registering enrollment listeners");
        if (!listenersRegistered) {
            for (String action : registeredActions) {
                messageBus.registerListener(action, this);
            }
            listenersRegistered = true;
        }
    }

    /**
     * Unregisters every action unconditionally, even if nothing was registered, and resets the
     * flag.
     */
    private void unregisterListeners() {
        LOG.info("Unregistering enrollment listeners");
        for (String action : registeredActions) {
            messageBus.unregisterListener(action, this);
        }
        listenersRegistered = false;
    }

}
