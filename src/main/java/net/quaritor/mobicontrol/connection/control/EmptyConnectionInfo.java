/*
 * Implements the socket ConnectionState with no data: every getter returns Optional.absent() and
 * every setter discards its argument. ConnectionController can therefore hand out one shared
 * instance that never holds a socket or server configuration.
 */
package net.quaritor.mobicontrol.connection.control;

import com.google.common.base.Optional;

import java.net.Socket;

import net.quaritor.comm.connection.DeploymentServer;
import net.quaritor.comm.communication.socket.ConnectionState;
import net.quaritor.comm.communication.socket.GuardedSocket;

public class EmptyConnectionInfo implements ConnectionState {
  @Override
  public Optional<Socket> getSocket() {
    return Optional.absent();
  }

  @Override
  public Optional<DeploymentServer> getConfig() {
    return Optional.absent();
  }

  @Override
  public Optional<GuardedSocket> getGuardedSocket() {
    return Optional.absent();
  }

  @Override
  public Optional<DeploymentServer> getBackupConfig() {
    return Optional.absent();
  }

  /**
   * Values set here are dropped, so later getters still return absent.
   */
  @Override
  public void setSocket(Socket socket) {

  }

  @Override
  public void setConfig(DeploymentServer config) {

  }

  @Override
  public void setGuardedSocket(GuardedSocket guardedSocket) {

  }

  @Override
  public void setBackupConfig(DeploymentServer config) {

  }
}
