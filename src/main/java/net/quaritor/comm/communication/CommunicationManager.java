package net.quaritor.comm.communication;

/**
 * The agent's connection to the deployment server as the rest of the agent sees it.
 */
public interface CommunicationManager {

    void connect();

    void disconnect();

    /** @return whether the server has answered the device information (the handshake is done) */
    boolean isConnected();

    /** @return whether the link is up (the handshake may still be pending) */
    boolean isReady();

    /** @return whether the agent is disconnected or disconnecting */
    boolean isDisconnected();

    /** @return whether a connect or disconnect is under way */
    boolean isBusy();

    /**
     * Marks the handshake with the server as done or not; the work profile of a COPE device, whose
     * device owner agent holds the connection, marks it done when it starts.
     */
    void setEnabled(boolean enabled);

    void addListener(CommunicationListener listener);

    void removeListener(CommunicationListener listener);
}
