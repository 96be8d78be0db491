/*
 * Singleton that tracks the current ConnectionState and the State instance that goes with it.
 * States come from the injected factory map, and each new instance is submitted to a single-thread
 * executor named state-machine. Events from handleEvent go to the current instance. Each switch is
 * reported to the ConnectionEventSink with the server's host and port. The constructor starts the
 * starting state at once.
 */
package net.quaritor.comm.communication.state;

import com.google.common.base.Optional;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.mobicontrol.util.Preconditions2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("WeakerAccess")
@Singleton
public class StateMachine implements StateMachineView, StateMachineContext {
    private static final Logger LOG = LoggerFactory.getLogger(StateMachine.class);

    /**
     * The map must hold a starting state or the constructor throws; a switch to a state missing
     * from the map throws inside switchState, is logged there, and leaves the current state
     * unchanged.
     */
    private final Map<ConnectionState, StateFactory> stateFactories;

    /**
     * Supplies the deployment server configuration named in state change notifications, and is
     * handed to states through getProxyResolver.
     */
    private final net.quaritor.comm.communication.socket.ConnectionState proxyResolver;

    private final ConnectionEventSink eventSink;

    private ConnectionState currentState;

    private State currentStateInstance;

    private final ExecutorService executor;

    @Inject
    public StateMachine(@StateFactoryBinding Map<ConnectionState, StateFactory> states,
                        net.quaritor.comm.communication.socket.ConnectionState proxyResolver,
                        ConnectionEventSink eventManager) {
        Preconditions2.checkNotNull(states, "states parameter can't be null.");
        Preconditions2.checkNotNull(proxyResolver, "context parameter can't be null.");
        Preconditions2.checkNotNull(eventManager, "eventManager parameter can't be null.");

        this.stateFactories = states;
        this.proxyResolver = proxyResolver;
        this.eventSink = eventManager;
        // A single thread runs submitted states in submission order, so a new state's run starts
        // only after the previous run has returned.
        executor = Executors.newSingleThreadExecutor(StateMachine::newStateThread);
        startInitialState();
    }

    private static Thread newStateThread(Runnable r) {
        return new Thread(r, "state-machine");
    }

    private void startInitialState() {
        // The first starting state in the map's iteration order wins; with the enum as it stands,
        // that is DISCONNECTED.
        for (ConnectionState state : stateFactories.keySet()) {
            if (state.isStartingState()) {
                State newState = newStateInstance(state);
                setState(state, newState);
                executor.submit(newState);
                return;
            }
        }
        throw new StateMachineException("++[MobiControlStateMachine][setStartingState] No starting state exists");
    }


    /**
     * Overridable hook; switchState creates states through it, but the initial state does not.
     */
    protected State createState(final ConnectionState state) {
        return newStateInstance(state);
    }

    private State newStateInstance(final ConnectionState state) {
        if (!stateFactories.containsKey(state)) {
            throw new StateMachineException("[MobiControlStateMachine][newStateInstance] Unknown state: " + state);
        }
        return stateFactories.get(state).newStateInstance(this, eventSink);
    }


    @Override
    public void handleEvent(ConnectionEvent event) {
        // The current instance is read under the lock, but handleEvent itself runs on the caller's
        // thread, not on the state thread.
        getCurrentStateInstance().handleEvent(event);
    }

    @Override
    public synchronized ConnectionState getCurrentState() {
        return currentState;
    }

    @Override
    public boolean isDisconnectingOrWaiting() {
        ConnectionState currentState = getCurrentState();
        return currentState == ConnectionState.DISCONNECTING ||
                currentState == ConnectionState.DISCONNECTED ||
                currentState == ConnectionState.WAITING;
    }

    @Override
    public synchronized void switchState(ConnectionState newStateType) {
        final ConnectionState previousState = getCurrentState();
        LOG.debug("Request to switch from {} to {}", previousState, newStateType);

        // A request for the current state creates no instance and sends no notification.
        if (newStateType == previousState) {
            return; // nothing todo
        }
        try {
            final State oldState = getCurrentStateInstance();
            final State newState = createState(newStateType);
            final String oldClassName = oldState.getClass().getSimpleName();
            final String newClassName = newState.getClass().getSimpleName();
            LOG.debug("switching from {} to {} start", oldClassName, newClassName);

            // The new pair is stored before the instance is submitted, so the new state is already
            // current when it runs; the old instance is used only for its class name in logs.
            setState(newStateType, newState);
            executor.submit(newState);

            Optional<DeploymentServer> config = proxyResolver.getConfig();
            eventSink.notifyStateChange(config.isPresent() ? config.get().getHostAndPort() : "", newStateType, previousState);
            LOG.debug("switching from {} to {} end", oldClassName, newClassName);

        } catch (Exception e) {
            LOG.error("failed to instantiate state {}", newStateType, e);
        }
    }

    @Override
    public net.quaritor.comm.communication.socket.ConnectionState getProxyResolver() {
        return proxyResolver;
    }

    /**
     * Shares the instance lock with switchState and getCurrentState, so the enum and its instance
     * always change together.
     */
    protected synchronized void setState(ConnectionState stateType, State state) {
        this.currentState = stateType;
        this.currentStateInstance = state;
    }

    protected synchronized State getCurrentStateInstance() {
        return currentStateInstance;
    }


}
