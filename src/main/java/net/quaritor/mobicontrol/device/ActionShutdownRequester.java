/*
 * Shutdown manager that only supplies a fixed intent action string, with the context and logger,
 * to the BaseDeviceShutdownManager constructor.
 */
package net.quaritor.mobicontrol.device;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Default implementation of the shutdown request notifications.
 */
public class ActionShutdownRequester extends BaseDeviceShutdownManager {

    /**
     * Action name handed to the base class; InternalShutdownRequester differs from this class only
     * in this string.
     */
    private static final String SHUTDOWN_ACTION = "android.intent.action.ACTION_REQUEST_SHUTDOWN";

    // SUPPRESS CHECKSTYLE MissingJavadoc
    @SuppressWarnings("checkstyle:missingjavadocmethod")
    @Inject
    public ActionShutdownRequester(final Context context, final Logger2 logger) {
        super(SHUTDOWN_ACTION, context, logger);
    }
}
