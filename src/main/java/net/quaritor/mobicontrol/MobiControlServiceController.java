/*
 * Drives the agent's connection to the server. start injects the fields, registers as a
 * communication listener, connects if settings allow and starts device security.
 * processServiceCommand then dispatches service commands to connect, reconnect, disconnect,
 * unenroll and wipe, or request settings. The reconnectScheduled flag links reconnect and
 * onDisconnected: reconnect on a live connection sets it and disconnects, and the disconnect
 * callback then connects at once instead of taking the delayed retry. start must be called first,
 * since it sets the service and executor and injects the fields every other method uses.
 */
package net.quaritor.mobicontrol;

import com.google.inject.Inject;

import java.util.concurrent.Executor;

import net.quaritor.comm.MessageType;
import net.quaritor.comm.communication.CommunicationListener;
import net.quaritor.comm.communication.CommunicationManager;
import net.quaritor.comm.connection.AckSettings;
import net.quaritor.comm.schedule.ConnectionScheduleManager;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.connectivity.DeviceStateService;
import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;
import net.quaritor.mobicontrol.device.security.DeviceSecurityManager;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.IntentFlags;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.postwipe.PostDeviceWipeHelper;
import net.quaritor.mobicontrol.service.ServiceMessageType;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.tnc.TcStorage;
import net.quaritor.mobicontrol.tnc.TermsAndConditionsStatus;
import net.quaritor.mobicontrol.user.MainUserPolicy;

@SuppressWarnings({"squid:S1142", "PMD.TooManyMethods", "PMD.GodClass"})
public class MobiControlServiceController implements CommunicationListener {

    private final static String TAG = MobiControlServiceController.class.getSimpleName();

    @Inject
    private ConnectionScheduleManager scheduleManager;

    @Inject
    private CommunicationManager communicationManager;

    @Inject
    private EnrollmentManager enrollmentManager;

    @Inject
    private Logger2 logger;

    @Inject
    private CoreTaskScheduler taskScheduler;

    @Inject
    private MessageBus messageBus;

    @Inject
    private TcStorage tcStorage;

    @Inject
    private AckSettings ackSettings;

    @Inject
    private NetworkInfoProvider2 networkInfoProvider;

    @Inject
    private DeviceStateService deviceStateService;

    @Inject
    private MainUserPolicy mainUserPolicy;

    @Inject
    private PostDeviceWipeHelper postDeviceWipeHelper;

    @Inject
    private DeviceSecurityManager deviceSecurity;

    @Inject
    private StringRetriever strings;

    @Inject
    private DsMessageFactory messageFactory;

    // Set by start. stop, onDisconnected and sendDeviceInfoAndUnenroll run their work on it.
    private Executor executor;

    // Set by start. Used to post the delayed retry message, remove pending messages and stop the
    // service.
    private MobiControlService service;

    // Volatile because it is written inside synchronized methods but read on the executor thread
    // in onDisconnected.
    private volatile boolean reconnectScheduled;

    public void start(final MobiControlService service, final Executor executor) {
        this.service = service;
        this.executor = executor;
        // Fields are injected here rather than through a constructor, so none of the @Inject
        // fields are usable before start runs.
        ApplicationStateAccessor.getInjector2().injectMembers(this);

        logger.debug("[%s][onCreate] - begin", TAG);

        // Registering before readSettingsAndStart means callbacks from a connection it starts
        // reach this controller.
        communicationManager.addListener(this);
        readSettingsAndStart();
        deviceSecurity.start();

        logger.debug("[%s][onCreate] - end", TAG);
    }

    public void stop() {
        // Teardown runs on the executor, so stop returns before the disconnect and the listener
        // removal have happened.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logger.debug("[MobiControlService][onDestroy] - begin");
                communicationManager.disconnect();
                communicationManager.removeListener(MobiControlServiceController.this);
                deviceSecurity.stop();
                logger.debug("[MobiControlService][onDestroy] - end");
            }
        });
    }

    @Override
    public synchronized void onDisconnected() {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                // Set by disconnectAndWipe, so after an unenroll or wipe no retry is made on
                // disconnect.
                if (ackSettings.isReconnectSuppressed()) {
                    return;
                }

                // A pending request from reconnect() connects immediately, via CONNECT_SILENT with
                // a null bundle, which means force is false.
                if (reconnectScheduled) {
                    logger.debug("[MobiControlService][onDisconnected] Reconnection is scheduled - connecting");
                    processServiceCommand(ServiceMessageType.CONNECT_SILENT, null);
                } else {
                    // if we are not connected to the server, try again to establish connection after a delay
                    if (scheduleManager.shouldConnect() && tcStorage.getStatus() != TermsAndConditionsStatus.FIRST_ENROLLMENT_TC_REJECTED) {
                        // Retry path: taken only if the schedule allows a connection and the
                        // first-enrollment terms were not rejected. The service is asked to
                        // deliver an empty message after the configured reconnect delay.
                        service.sendEmptyMessageDelayed(ackSettings.getReconnectDelay());
                    }
                }
            }
        });
    }

    @Override
    public void onConnecting() {
        // not used here but required by the interface
    }

    @Override
    public void onConnected() {
        // not used here but required by the interface
    }

    @Override
    public void onConnectionFailed() {
        // not used here but required by the interface
    }

    private void readSettingsAndStart() {
        // Connecting needs all four: the main user, configured enrollment, connection info or
        // applied setup, and a schedule that allows connection. Short-circuiting means
        // validateConnectionSettings, which may load external setup settings as a side effect,
        // runs only for the main user.
        if (mainUserPolicy.isMainUser() && validateConnectionSettings() && hasSettings() && scheduleManager.shouldConnect()) {
            connect(false);
        } else if (!mainUserPolicy.isMainUser()) {
            logger.error("[AgentStartupController][readSettingsAndStart] - " + strings.getString(StringKey.ERROR_NOT_MAIN_USER));
            taskScheduler.notifyError(strings.getString(StringKey.ERROR_NOT_MAIN_USER));
        }
    }

    private boolean hasSettings() {
        return enrollmentManager.hasConnectionInfo() || enrollmentManager.isMcSetupApplied();
    }

    // Synchronized, so commands are serialized with the other synchronized methods of this
    // instance.
    synchronized void processServiceCommand(final ServiceMessageType command, final MessageBundle bundle) {
        logger.debug("[%s][processServiceCommand] - begin - %s", TAG, command);

        switch (command) {
            case SEND_DEVICEINFO:
                sendDeviceInfo();
                break;

            case CHECK_SETTINGS_AND_CONNECT:
                readSettingsAndStart();
                break;

            case RECONNECT:
                reconnect();
                break;

            case CONNECT_SILENT:
                // A true "force" flag skips the allowed-network check in checkAndStartConnection;
                // a null bundle or a missing flag means no force.
                final boolean force = bundle != null && bundle.getBoolean("force", false);
                connect(force);
                break;

            case DISCONNECT_SILENT:
                disconnectSilently();
                break;

            case DISCONNECT:
                communicationManager.disconnect();
                break;

            case LOAD_CONFIG:
                updateConfiguration();
                break;

            case SETTINGS_REQUIRED:
                requestSettings();
                break;

            case UNENROLL_AGENT:
                unenrollAgent(bundle);
                break;

            case SEND_DEVICE_INFO_AND_UNENROLL:
                sendDeviceInfoAndUnenroll();
                break;

            case STOP_SELF:
                service.stop();
                break;

            default:
                logger.error("[%s][processServiceCommand] - unsupported service command: %s", TAG, command);
                break;
        }
    }

    private void unenrollAgent(final MessageBundle bundle) {
        // Notifies the admin unless the bundle sets "suppress-unenroll-admin-msg" to true; a null
        // bundle notifies. Example: a bundle with the flag true leads to disconnectAndWipe(false).
        disconnectAndWipe(bundle == null || !bundle.getBoolean("suppress-unenroll-admin-msg", false));
    }

    private void reconnect() {
        // When already disconnected, connect directly. Otherwise set the flag and disconnect;
        // onDisconnected then sees the flag and connects.
        if (communicationManager.isDisconnected()) {
            connect(false);
        } else {
            scheduleReconnection();
            communicationManager.disconnect();
        }
    }

    private void startConnection() {
        // Cleared so that a later disconnect takes the delayed-retry path again.
        reconnectScheduled = false;
        logger.debug("[MobiControlService][startConnection] Connecting");
        communicationManager.connect();
    }

    // Tries the external setup settings once when enrollment is not configured, then re-checks, so
    // the result reflects the state after that attempt.
    private synchronized boolean validateConnectionSettings() {
        logger.debug("[MobiControlService][validateConnectionSettings] - begin");

        if (!enrollmentManager.isEnrollmentConfigured()) {
            logger.debug("[MobiControlService][validateConnectionSettings] - agent is not configured - loading external settings");
            enrollmentManager.applyMcSetupSettings();
        }

        final boolean configured = enrollmentManager.isEnrollmentConfigured();

        logger.debug("[MobiControlService][validateConnectionSettings] - end - configured? %s", configured);
        return configured;
    }

    private void scheduleReconnection() {
        logger.debug("[MobiControlService][scheduleReconnection] Scheduling reconnection");

        this.reconnectScheduled = true;
    }

    private void sendDeviceInfo() {
        messageBus.postMessage(Message2.create("net.quaritor.mobicontrol.SEND_DEVICE_INFO"));
    }

    private void disconnectAndWipe(final boolean isNotifyAgentUnenroll) {
        logger.info("[MobiControlService][disconnectAndWipe] - begin {notifyAgentUnenroll=%s}", isNotifyAgentUnenroll);

        // Set before the disconnect below, so the onDisconnected callback it triggers returns
        // without scheduling a retry.
        ackSettings.setReconnectSuppressed(true);

        if (isNotifyAgentUnenroll) {
            // The admin notification is sent before the connection is dropped.
            messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.migration.SEND_DEVICE_ADMIN_MESSAGE"));
        }

        communicationManager.disconnect();
        // Broadcasts the agent wipe with default intent flags before the post-wipe helper runs.
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.agentWipe"), IntentFlags.defaults());
        postDeviceWipeHelper.doPostAgentWipe();

        logger.info("[MobiControlService][disconnectAndWipe] - end");
    }

    private void sendDeviceInfoAndUnenroll() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Request device info explicitly before unenrolling.
                messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.SEND_DEVICE_INFO"));
                // disconnectAndWipe already disconnects. requestSettings then disconnects again,
                // also removes the service's pending messages, and notifies the helper that
                // settings are required.
                disconnectAndWipe(true);
                requestSettings();
            }
        });
    }

    /**
     * Disconnects the agent from the server and notifies the post-wipe helper that settings are required.
     */
    private void requestSettings() {
        disconnectSilently();
        postDeviceWipeHelper.doPostSettingsRequired();
    }

    private void updateConfiguration() {
        // Being on a network that is not allowed forces the disconnect even when the schedule
        // would keep the connection.
        boolean isDisconnect = false;

        if (!deviceStateService.isOnAllowedNetwork()) {
            logger.warn("[MobiControlService][updateConfiguration] Currently on blacklisted network, disconnecting");

            isDisconnect = true;
            messageBus.sendMessage(messageFactory.create(strings.getString(StringKey.BLACKLISTED_CONNECTION), MessageType.CUSTOM_MESSAGE, MessageSeverity.WARN));
            messageBus.sendMessage("net.quaritor.mobicontrol.SERVICE_BLACKLISTED_NETWORK_CONNECTION");
        }

        // The disconnect is requested as a DISCONNECT message on the bus rather than made
        // directly. Example: on an allowed network with a schedule saying disconnect, only that
        // message is sent. On a network that is not allowed, the user warning and the blacklist
        // broadcast go out first.
        if (scheduleManager.shouldDisconnect() || isDisconnect) {
            messageBus.sendMessage(ServiceMessageType.DISCONNECT.asMessage());
        }
    }

    private void disconnectSilently() {
        communicationManager.disconnect();
        // Unlike the plain DISCONNECT command, this also removes the service's pending messages.
        service.removeMessages();
    }

    private synchronized void connect(final boolean force) {
        // The flag is cleared here and again in startConnection, so any attempt consumes a pending
        // reconnect request, even one that stops at the network checks.
        reconnectScheduled = false;
        checkAndStartConnection(force);
    }

    private synchronized void checkAndStartConnection(final boolean force) {
        // Outcomes: no network sends SERVICE_NO_NETWORK_CONNECTION. A network that is neither
        // allowed nor forced sends SERVICE_BLACKLISTED_NETWORK_CONNECTION. Otherwise pending
        // service messages are removed and the connection starts.
        if (networkInfoProvider.isNetworkConnected()) {
            if (force || deviceStateService.isOnAllowedNetwork()) {
                service.removeMessages();
                logger.debug("[MobiControlService][checkAndStartConnection] Starting connection");
                startConnection();
            } else {
                logger.warn("[MobiControlService][checkAndStartConnection] On blacklisted network, not connecting");
                messageBus.sendMessage("net.quaritor.mobicontrol.SERVICE_BLACKLISTED_NETWORK_CONNECTION");
            }
        } else {
            logger.warn("[MobiControlService][checkAndStartConnection] - no network connectivity");
            messageBus.sendMessage("net.quaritor.mobicontrol.SERVICE_NO_NETWORK_CONNECTION");
        }
    }

}
