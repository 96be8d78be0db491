package net.quaritor.comm.communication;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.quaritor.comm.CommDeviceInfoMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.communication.state.ConnectionEvent;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.NotificationKeys;
import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.snapshot.SnapshotManager;
import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * Drives the connection state machine and follows it on the bus: when the link comes up, and
 * whenever {@link #SEND_DEVICE_INFO} is posted, the device information goes to the server; the
 * server's device configuration completes the handshake.
 */
@Singleton
public class DefaultCommunicationManager implements CommunicationManager, MessageReceiver {

    public static final String CONNECTION_STATE_CHANGED = "net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED";
    public static final String CONFIG_DEVICE_READY = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY";
    public static final String ERROR_MESSAGE_RECEIVED = "net.quaritor.mobicontrol.ERROR_MESSAGE_RECEIVED";
    public static final String SEND_DEVICE_INFO = "net.quaritor.mobicontrol.SEND_DEVICE_INFO";

    private static final Logger LOG = LoggerFactory.getLogger(DefaultCommunicationManager.class);

    private final StateMachineView stateMachine;
    private final OutgoingConnection outgoingConnection;
    private final ConnectionSettings connectionSettings;
    private final SnapshotManager snapshotManager;
    private final List<CommunicationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean handshakeDone;

    @Inject
    public DefaultCommunicationManager(final StateMachineView stateMachine, final MessageBus messageBus,
                                       final OutgoingConnection outgoingConnection, final ConnectionSettings connectionSettings,
                                       final SnapshotManager snapshotManager) {
        this.stateMachine = stateMachine;
        this.outgoingConnection = outgoingConnection;
        this.connectionSettings = connectionSettings;
        this.snapshotManager = snapshotManager;
        messageBus.registerListener(new String[] {CONNECTION_STATE_CHANGED, CONFIG_DEVICE_READY, ERROR_MESSAGE_RECEIVED, SEND_DEVICE_INFO}, this);
    }

    @Override
    public void connect() {
        stateMachine.handleEvent(ConnectionEvent.CONNECT);
    }

    @Override
    public void disconnect() {
        stateMachine.handleEvent(ConnectionEvent.DISCONNECT);
    }

    @Override
    public boolean isConnected() {
        return handshakeDone && isReady();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        handshakeDone = enabled;
    }

    @Override
    public boolean isReady() {
        final ConnectionState state = stateMachine.getCurrentState();
        return state == ConnectionState.CONNECTED || state == ConnectionState.ENROLLING;
    }

    @Override
    public boolean isDisconnected() {
        return stateMachine.isDisconnectingOrWaiting();
    }

    @Override
    public boolean isBusy() {
        final ConnectionState state = stateMachine.getCurrentState();
        return state == ConnectionState.CONNECTING || state == ConnectionState.CONNECTING_TO_ENROLLMENT_SERVER
                || state == ConnectionState.DISCONNECTING;
    }

    @Override
    public void addListener(final CommunicationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(final CommunicationListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void receive(final Message2 message) {
        if (message.isDestination(CONNECTION_STATE_CHANGED)) {
            onStateChanged(message);
        } else if (message.isDestination(CONFIG_DEVICE_READY)) {
            handshakeDone = true;
            for (final CommunicationListener listener : listeners) {
                listener.onDeviceConfigReceived();
            }
        } else if (message.isDestination(ERROR_MESSAGE_RECEIVED)) {
            for (final CommunicationListener listener : listeners) {
                listener.onConnectionError();
            }
        } else if (message.isDestination(SEND_DEVICE_INFO)) {
            sendDeviceInfo();
        }
    }

    private void onStateChanged(final Message2 message) {
        final ConnectionState state = ConnectionState.forName(message.getAction()).orNull();
        if (state == null) {
            return;
        }
        switch (state) {
            case CONNECTING:
            case CONNECTING_TO_ENROLLMENT_SERVER:
                for (final CommunicationListener listener : listeners) {
                    listener.onConnecting();
                }
                break;
            case CONNECTED:
            case ENROLLING:
                handshakeDone = false;
                sendDeviceInfo();
                for (final CommunicationListener listener : listeners) {
                    listener.onConnected();
                }
                break;
            case DISCONNECTED:
                handshakeDone = false;
                final int previous = message.getData() == null ? -1 : message.getData().getInt(NotificationKeys.PREV_STATE_KEY, -1);
                final boolean failed = previous == ConnectionState.CONNECTING.ordinal()
                        || previous == ConnectionState.CONNECTING_TO_ENROLLMENT_SERVER.ordinal();
                for (final CommunicationListener listener : listeners) {
                    if (failed) {
                        listener.onConnectionFailed();
                    }
                    listener.onDisconnected();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the device's identity and the device snapshot (its items) as a settings snapshot
     * (device information, type 22).
     */
    void sendDeviceInfo() {
        final SnapshotWriter info = new SnapshotWriter();
        info.put("DeviceID", connectionSettings.getDeviceId().or(""));
        info.put("DeviceName", connectionSettings.getDeviceName().or(""));
        info.put("DeviceClass", connectionSettings.getDeviceClass().or(""));
        info.put("SiteName", connectionSettings.getSiteName().or(""));
        info.put("EnrollmentID", connectionSettings.getEnrollmentId().or(""));
        info.put("UUID", connectionSettings.getUuid());
        snapshotManager.writeSnapshot(info);
        try {
            if (!outgoingConnection.sendMessage(new CommDeviceInfoMsg(info.serialize()))) {
                LOG.warn("device information not sent: not connected");
            }
        } catch (IOException e) {
            LOG.error("device information not sent", e);
        }
    }
}
