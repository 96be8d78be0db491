/*
 * Wraps the enterprise log service reached through the shared base provider, exposing write and
 * flush calls on a single lazily created instance. A RemoteException from either call is logged as
 * a warning and not passed on, so a failed log write is silent to the caller.
 */
package net.quaritor.mobicontrol.enterprise;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Service connection for interacting with the enterprise log service
 */
public class EnterpriseLogService extends EnterpriseSettingProvider {

    private static final String TAG = EnterpriseLogService.class.getSimpleName();
    private static EnterpriseLogService instance;

    @Override
    protected Object toService(final IBinder service) {
        return asLogInterface(service);
    }

    private EnterpriseLogService(final Context context) {
        super(context, "SotiLogService");
    }

    /* singleton */
    /**
     * Factory method for instantiating a connection to an MDM service
     *
     * @param context Application <code>Context</code>
     */
    public synchronized static EnterpriseLogService getInstance(final Context context) {
        // Synchronized creation gives one instance for all callers and keeps only the first
        // caller's context.
        if (instance == null) {
            instance = new EnterpriseLogService(context);
        }
        return instance;
    }

    public void dumpLog(final String tag, final String message, final boolean persistent) {
        try {
            // persistent is passed through unchanged to the remote log call.
            getLogService().log(tag, message, persistent);
        } catch (final RemoteException e) {
            Log.w("acme-mdm-service", String.format("[%s][dumpLog] Err=%s", TAG, e));
        }
    }

    public void clearLog() {
        try {
            // Clearing is done by the remote flush call.
            getLogService().flush();
        } catch (final RemoteException e) {
            Log.w("acme-mdm-service", String.format("[%s][clearLog] Err=%s", TAG, e));
        }
    }

    protected EnterpriseLogger asLogInterface(final IBinder service) {
        return EnterpriseLogger.EnterpriseLoggerStub.asInterface(service);
    }

    private EnterpriseLogger getLogService() throws RemoteException {
        return (EnterpriseLogger) obtainService(this);
    }
}
