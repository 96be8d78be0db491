package net.quaritor.mobicontrol.backup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.quaritor.mobicontrol.ApplicationStateAccessor;

/**
 * Hands out the agent's database backup and restore ({@link BackupServiceImpl}) to the process that
 * binds it.
 */
public class DatabaseBackupService extends Service {

    private IBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = ApplicationStateAccessor.getInjector2().getInstance(BackupServiceImpl.class);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }
}
