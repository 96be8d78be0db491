package net.quaritor.comm.communication;

import com.google.inject.Inject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.quaritor.comm.communication.state.ConnectionEvent;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

/**
 * The communication of the work profile agent of a COPE device. The device owner agent holds the
 * server connection and does the handshake; the profile's state machine mirrors its state and
 * passes connect and disconnect requests on. So the profile counts as connected whenever that
 * state is CONNECTED once the profile has marked the handshake done (setEnabled, at its start), and
 * its listeners hear of the state changes.
 */
public class CopeCommunicationManager implements CommunicationManager, MessageReceiver {

    private final StateMachineView stateMachine;
    private final List<CommunicationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean handshakeDone;

    @Inject
    public CopeCommunicationManager(final StateMachineView stateMachine, final MessageBus messageBus) {
        this.stateMachine = stateMachine;
        messageBus.registerListener(new String[] {DefaultCommunicationManager.CONNECTION_STATE_CHANGED,
                DefaultCommunicationManager.CONFIG_DEVICE_READY}, this);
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
        return stateMachine.getCurrentState() == ConnectionState.CONNECTED;
    }

    @Override
    public boolean isDisconnected() {
        return stateMachine.isDisconnectingOrWaiting();
    }

    @Override
    public boolean isBusy() {
        final ConnectionState state = stateMachine.getCurrentState();
        return state == ConnectionState.CONNECTING || state == ConnectionState.DISCONNECTING;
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
        if (message.isDestination(DefaultCommunicationManager.CONFIG_DEVICE_READY)) {
            for (final CommunicationListener listener : listeners) {
                listener.onDeviceConfigReceived();
            }
            return;
        }
        final ConnectionState state = ConnectionState.forName(message.getAction()).orNull();
        for (final CommunicationListener listener : listeners) {
            if (state == ConnectionState.CONNECTING) {
                listener.onConnecting();
            } else if (state == ConnectionState.CONNECTED) {
                listener.onConnected();
            } else if (state == ConnectionState.DISCONNECTED) {
                listener.onDisconnected();
            }
        }
    }
}
