/*
 * A connection state that runs as a task and receives connection events.
 */
package net.quaritor.comm.communication.state;

public interface State extends Runnable {
    void onEnter();

    void handleEvent(ConnectionEvent event);
}
