package net.quaritor.mobicontrol.location;

import net.quaritor.comm.CommException;
import net.quaritor.comm.CommMsg;

/**
 * Handlers are typed by message class. Each method may throw CommException, which the caller must
 * handle.
 */
public interface ServerMessageHandler<T extends CommMsg> {
	
	/**
	 * Handle message coming from the server.
	 * 
	 * @param message
	 * 		The message to deliver to handler.
	 * 
	 * 
	 * @throws CommException 
	 */
	void handle(T message) throws CommException;
	
	/**
	 * Respond to the server based on the message being handled.
	 * 
	 * @param command
	 * 
	 * @throws CommException
	 */
	void sendResponse(CommMsg command) throws CommException;
	
	/**
	 * Send unsolicited message to the server.
	 * 
	 * @param command
	 * 
	 * @throws CommException
	 */
	void sendMessage(CommMsg command) throws CommException;

	/**
	 * Connection handler for re-connecting
	 */
	void onConnect();

	/**
	 * Connection handler for disconnecting
	 */
	void onDisconnect();
}
