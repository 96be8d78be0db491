package net.quaritor.mobicontrol.foregroundservice;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts and stops {@link AgentForegroundService}. Repeated start or stop calls are ignored.
 */
public class ForegroundServiceManager implements ForegroundServiceController {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForegroundServiceManager.class);

    private final Context context;
    private boolean started;

    @Inject
    public ForegroundServiceManager(final Context context) {
        this.context = context;
    }

    @Override
    public synchronized void start() {
        if (started) {
            return;
        }
        final Intent intent = new Intent(context, AgentForegroundService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        started = true;
        LOGGER.debug("Foreground service started");
    }

    @Override
    public synchronized void stop() {
        if (!started) {
            return;
        }
        context.stopService(new Intent(context, AgentForegroundService.class));
        started = false;
        LOGGER.debug("Foreground service stopped");
    }
}
