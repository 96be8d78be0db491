package net.quaritor.mobicontrol.device;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Launches an intent to shut down the device.
 */
public abstract class BaseDeviceShutdownManager implements DeviceShutdownManager {

	private final String shutdownAction;
	private final Context context;
	private final Logger2 logger;

	/**
	 * Initializes a new instance of the BaseDeviceShutdownManager class with the specified application context and shutdown action string.
	 *
	 * @param shutdownAction The shutdown action string
	 * @param context        Application context
	 * @param logger         Logger to use
	 */
	public BaseDeviceShutdownManager(final String shutdownAction, final Context context, final Logger2 logger) {
		this.shutdownAction = shutdownAction;
		this.context = context;
		this.logger = logger;
	}
	
	/*
	 * (non-Javadoc)
	 * @see net.quaritor.mobicontrol.device.DeviceShutdownManager#shutdown()
	 */
	@Override
	public void shutdown() throws ShutdownException {

		logger.info("[BaseDeviceShutdownManager][shutdown] Shutdown received");
		
		try {
			final Intent shutdownIntent = new Intent(shutdownAction);
			// The context may not be an Activity. Without NEW_TASK, startActivity from such a
			// context throws, and that failure would surface as ShutdownException.
			shutdownIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(shutdownIntent);
        } catch (RuntimeException e) {
            throw new ShutdownException("Failed to shutdown device", e);
        }
    }
}
