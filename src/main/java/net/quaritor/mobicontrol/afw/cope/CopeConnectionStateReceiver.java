/*
 * Listens on the message bus for COPE_CONNECTION_STATE events and moves the connection state
 * machine to the state they name. The handler does not switch state itself. It hands a task to
 * CopeActionExecutor, and that task turns the message action into a ConnectionState, using
 * CONNECTED when the action names no known state.
 */
package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;

import net.quaritor.comm.communication.state.ConnectionState;
import net.quaritor.comm.communication.state.StateMachineContext;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;

/**
 * Class uses to set behavior of inside agent in case of connection state changes from outside agent.
 */
@AutoRegistered
public class CopeConnectionStateReceiver {

  private final CopeActionExecutor copeActionExecutor;
  private final StateMachineContext connectionManager;

  @Inject
  @SuppressWarnings("unused")
  public CopeConnectionStateReceiver(final StateMachineContext connectionManager,
                                     final CopeActionExecutor copeActionExecutor) {
    this.connectionManager = connectionManager;
    this.copeActionExecutor = copeActionExecutor;
  }

  @EventHandler(
      @EventName(value = "net.quaritor.mobicontrol.COPE_CONNECTION_STATE")
  )
  @SuppressWarnings("unused")
  public void onConnectionStateChanged(final Message2 message) {
    // The message is captured by the lambda, so the executor decides when the switch happens
    // relative to this handler's return.
    copeActionExecutor.execute(() -> applyConnectionState(message));
  }

  private void applyConnectionState(final Message2 message) {
    // An action that forName does not recognise, or a null-name result, falls back to CONNECTED
    // rather than leaving the current state unchanged.
    connectionManager.switchState(ConnectionState.forName(message.getAction()).or(ConnectionState.CONNECTED));
  }
}
