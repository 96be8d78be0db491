/*
 * Shared life cycle and event dispatch for the connection states. run executes onEnter and then
 * afterActivate on the calling thread, logging rather than propagating any exception either
 * throws, so a failing onEnter skips afterActivate. Events arrive separately through handleEvent
 * and go to onConnect, onConnectToEnrollment or onDisconnect, which by default only log an error;
 * subclasses override the ones they accept. Every state reaches the shared sockets and server
 * config through the state machine's proxy resolver, which releaseConnection empties.
 */
package net.quaritor.comm.communication.state2;

import com.google.common.base.Optional;

import java.io.IOException;
import java.net.Socket;

import net.quaritor.comm.communication.socket.GuardedSocket;
import net.quaritor.comm.communication.state.ConnectionEvent;
import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.State;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.comm.communication.state.StateMachineException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base implementation for MC device connection states.
 */
public abstract class BaseConnectionState implements State {
    /**
     * SLF4J pattern with two placeholders: the state's simple class name and an event label, e.g.
     * "[IdleState] unexpected state to handle [DISCONNECTING] event".
     */
    public static final String UNEXPECTED_STATE_FORMAT = "[{}] unexpected state to handle [{}] event";

    private static final Logger LOG = LoggerFactory.getLogger(BaseConnectionState.class);

    /**
     * Gives subclasses switchState and the proxy resolver that holds the current sockets and
     * server config.
     */
    private final StateMachineContext stateMachine;
    /**
     * Receives the user-visible event strings that subclasses log.
     */
    private final ConnectionEventSink eventListener;

    protected BaseConnectionState(StateMachineContext stateMachine, ConnectionEventSink eventListener) {
        this.stateMachine = stateMachine;
        this.eventListener = eventListener;
    }

    @Override
    public void run() {
        // One catch covers both calls, so an exception from onEnter means afterActivate, and any
        // state switch it would make, never runs.
        try {
            LOG.debug("state[{}] start", getClass().getSimpleName());
            onEnter();
            LOG.debug("state[{}] onActivateFinished()", getClass().getSimpleName());
            afterActivate();
            LOG.debug("state[{}] end", getClass().getSimpleName());
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public synchronized void handleEvent(ConnectionEvent event) {
        LOG.info("state[{}] event[{}] start", getClass().getSimpleName(), event);
        switch (event) {
            case CONNECT:
                onConnect();
                break;
            case CONNECT_TO_ENROLLMENT:
                onConnectToEnrollment();
                break;
            case DISCONNECT:
                onDisconnect();
                break;
            // Any event value other than the three handled ones throws StateMachineException to
            // the caller of handleEvent.
            default:
                throw new StateMachineException(String.format("[BaseConnectionMachineState][handleEvent] Hey don't do this go and support this state across stateMachine!!! Invalid state [%s] StateEvent [%s]", this, event));
        }
        LOG.info("handle event state[{}] event[{}] end", getClass().getSimpleName(), event);
    }

    /**
     * Sets the interrupt flag of whichever thread calls stop, not of a thread the state owns;
     * loops on that thread that poll isInterrupted then end.
     */
    protected void stop() {
        if (!Thread.currentThread().isInterrupted()) {
            Thread.currentThread().interrupt();
        }
    }

    protected StateMachineContext getStateMachine() {
        return stateMachine;
    }

    protected ConnectionEventSink getEventListener() {
        return eventListener;
    }

    protected abstract void afterActivate();

    /**
     * Default for events a state does not accept: logs an error and leaves the state unchanged.
     */
    protected void onConnect() {
        LOG.error(UNEXPECTED_STATE_FORMAT, getClass().getSimpleName(), "CONNECTING");
    }

    protected void onConnectToEnrollment() {
        LOG.error(UNEXPECTED_STATE_FORMAT, getClass().getSimpleName(), "CONNECTING_TO_ENROLLMENT");
    }

    protected void onDisconnect() {
        LOG.error(UNEXPECTED_STATE_FORMAT, getClass().getSimpleName(), "DISCONNECTING");
    }

    /**
     * Closes the guarded socket, clears the config, then closes the raw socket. Each reference is
     * cleared only after its own close returns. An IOException from the guarded close is logged
     * and the config and raw socket steps still run.
     */
    void releaseConnection() {
        try {
            final Optional<GuardedSocket> guardedSocket = getStateMachine().getProxyResolver().getGuardedSocket();
            if (guardedSocket.isPresent()) {
                try {
                    guardedSocket.get().close();
                    getStateMachine().getProxyResolver().setGuardedSocket(null);
                } catch (IOException exception) {
                    LOG.debug("Failed to properly close socket", exception);
                }
            }

            getStateMachine().getProxyResolver().setConfig(null);

            final Optional<Socket> socket = getStateMachine().getProxyResolver().getSocket();

            // Only this close is covered by the outer catch; if it fails, the raw socket reference
            // stays set, which is why the disconnected states clear it again in afterActivate.
            if (socket.isPresent()) {
                socket.get().close();
                getStateMachine().getProxyResolver().setSocket(null);
            }
        } catch (IOException exception) {
            LOG.debug("Failed to properly close socket", exception);
        }
    }

}
