package net.quaritor.mobicontrol.agent;

/**
 * Requests go out asynchronously. A true result only means the request was sent.
 */
public interface ConnectionHandler {
	
	/**
	 * Attempts to connect to the server 
	 * @return Return true if message sent to connect. 
	 * This does not guarantee that connection is made.
	 */
	boolean connect(boolean force);
	
	/**
	 * Disconnects from server silently.
	 * @return return true if message sent. Does not guarantee disconnection
	 * done.
	 */
	boolean disconnectSilently();
	
	/**
	 * completely disconnect from server.
	 * @return returns true if message sent. Does not guarantee disconnection done.
	 */
	boolean disconnect();
	
	/**
	 * returns true if device is configured so can connect.
	 */
	boolean isConfigured();

	/**
	 * returns true if the communication is ready.
	 */
	boolean isCommunicatorReady();

	
	/**
	 * returns true if the device is connected
	 */
	boolean isConnected();



    /**
     * Registers for device config notifications. Pass the same instance to removeListener to stop
     * them.
     */
    void addListener(DeviceConfigListener listener);


    /**
     * Expects the instance that was given to addListener.
     */
    void removeListener(DeviceConfigListener listener);


}
