/*
 * PlusLocaleManager variant that gets the activity manager from ActivityManager.getService and
 * treats a false result from updateConfiguration as a failure.
 */
package net.quaritor.mobicontrol.locale;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.os.RemoteException;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

public class ServiceLocaleManager extends PlusLocaleManager {
    @Inject
    public ServiceLocaleManager(Logger2 logger) {
        super(logger);
    }

    @Override
    protected void updateConfiguration(Configuration config) throws RemoteException {
        // The thrown RemoteException reaches PlusLocaleManager.setLocale, which logs it and
        // returns false.
        if (!activityManager.updateConfiguration(config)) {
            throw new RemoteException("Unable to update locale configuration");
        }
    }

    @Override
    protected IActivityManager getActivityManager() {
        return ActivityManager.getService();
    }
}
