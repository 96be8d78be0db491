/*
 * Tracks a connection state and turns connection events into commands for DeviceOwnerAgentService.
 * switchState and getCurrentState share the state field under the object's lock. switchState
 * notifies the ConnectionEventSink only when the state actually changes, passing the new and
 * previous values. handleEvent forwards CONNECT and DISCONNECT as fixed argument arrays to
 * executeCommand and ignores other events.
 */
package net.quaritor.mobicontrol.connection.control;

import com.google.inject.Inject;

import net.quaritor.comm.communication.state.ConnectionEvent;
import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineView;
import net.quaritor.comm.communication.state.ConnectionEventSink;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.mobicontrol.afw.cope.DeviceOwnerAgentService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionController implements StateMachineView, StateMachineContext {
  private static final Logger LOGGER = LoggerFactory.getLogger(ConnectionController.class);
  private static final EmptyConnectionInfo EMPTY_INFO = new EmptyConnectionInfo();
  static final String[] CONNECT_ARGS = {"connect", "-f"};
  static final String[] DISCONNECT_ARGS = {"disconnect"};

  /**
   * Starts as CONNECTED, so isDisconnectingOrWaiting is false until switchState moves it.
   */
  private ConnectionState state = ConnectionState.CONNECTED;
  private final ConnectionEventSink stateNotifier;
  private final DeviceOwnerAgentService deviceOwner;

  @Inject
  public ConnectionController(ConnectionEventSink stateNotifier, DeviceOwnerAgentService deviceOwner) {
    this.stateNotifier = stateNotifier;
    this.deviceOwner = deviceOwner;
  }

  @Override
  public synchronized void switchState(ConnectionState newState) {
    LOGGER.debug("Request to switch from {} to {}", state, newState);
    // Requests for the state already held are dropped, so listeners see each transition once.
    if (state != newState) {
      ConnectionState prev = this.state;
      this.state = newState;

      stateNotifier.notifyStateChange("https://cope.profile", newState, prev);
    }
  }

  @Override
  public net.quaritor.comm.communication.socket.ConnectionState getProxyResolver() {
    // Always returns the shared EmptyConnectionInfo, whose getters report no socket or
    // configuration.
    return EMPTY_INFO;
  }

  @Override
  public void handleEvent(final ConnectionEvent event) {
    LOGGER.debug("Handling event {}",  event);
    switch (event) {
      case CONNECT:
        deviceOwner.executeCommand(CONNECT_ARGS);
        break;
      case DISCONNECT:
        deviceOwner.executeCommand(DISCONNECT_ARGS);
        break;
      default:
        LOGGER.debug("Not processed {}", event);
    }
  }

  @Override
  public synchronized ConnectionState getCurrentState() {
    return this.state;
  }

  @Override
  public boolean isDisconnectingOrWaiting() {
    // Reads through the synchronized getter, so all three comparisons use one snapshot of the
    // state.
    ConnectionState curState = getCurrentState();
    return curState == ConnectionState.DISCONNECTING ||
            curState == ConnectionState.DISCONNECTED ||
            curState == ConnectionState.WAITING;
  }
}
