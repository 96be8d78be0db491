/*
 * Shutdown manager that gives BaseDeviceShutdownManager the internal request-shutdown action
 * string with the context and logger; DeviceShutdownModule binds it as the DeviceShutdownManager.
 */
package net.quaritor.mobicontrol.device;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Shutdown device using internal shutdown API.
 */
public class InternalShutdownRequester extends BaseDeviceShutdownManager {

    private static final String SHUTDOWN_ACTION = "com.android.internal.intent.action.REQUEST_SHUTDOWN";

    @Inject
    public InternalShutdownRequester(final Context context, final Logger2 logger) {
        super(SHUTDOWN_ACTION, context, logger);
    }
}
