package net.quaritor.mobicontrol.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.quaritor.mobicontrol.startup.StartupController;

/**
 * Background entry of the agent: starting it (with no screen shown) builds the injector and runs
 * the startup, which starts the agent service.
 */
public class CoreService extends Service {

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        StartupController.startWithoutEnrollment(this);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
