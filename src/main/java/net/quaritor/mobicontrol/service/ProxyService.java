package net.quaritor.mobicontrol.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.util.ActivityScheduler;

/**
 * Synchronous access to remote services named by their intent action: {@link #getService(String)}
 * binds the action on first use and waits (off the main thread, up to a deadline) for the binder,
 * which {@link #getFromBinder(IBinder)} turns into the service interface.
 */
public abstract class ProxyService {

    private static final long BIND_TIMEOUT_MS = 5000;

    private final Context context;
    private final ActivityScheduler activityScheduler;
    private final Map<String, Connection> connections = new HashMap<>();

    protected ProxyService(final Context context, final ActivityScheduler activityScheduler) {
        this.context = context;
        this.activityScheduler = activityScheduler;
    }

    protected abstract Object getFromBinder(IBinder binder);

    protected Object getService(final String action) throws RemoteException {
        final Connection connection;
        synchronized (connections) {
            Connection known = connections.get(action);
            if (known == null) {
                // Services are bound by explicit intents only: the action names the service to find.
                final ResolveInfo resolved = context.getPackageManager().resolveService(new Intent(action), 0);
                if (resolved == null || resolved.serviceInfo == null) {
                    throw new RemoteException("No service offers " + action);
                }
                final Intent intent = new Intent(action).setClassName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
                known = new Connection();
                if (!context.bindService(intent, known, Context.BIND_AUTO_CREATE)) {
                    context.unbindService(known);
                    throw new RemoteException("Cannot bind " + action);
                }
                connections.put(action, known);
            }
            connection = known;
        }
        return connection.await(action);
    }

    private final class Connection implements ServiceConnection {
        private Object service;

        synchronized Object await(final String action) throws RemoteException {
            // The binder arrives on the main thread: waiting there would never end.
            if (service == null && Looper.myLooper() != Looper.getMainLooper()) {
                final ActivityScheduler.ScheduledActivity deadline = activityScheduler.schedule(BIND_TIMEOUT_MS);
                while (service == null && !deadline.isExpired()) {
                    try {
                        wait(100);
                    } catch (final InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            if (service == null) {
                throw new RemoteException("Service " + action + " is not connected");
            }
            return service;
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            final Object connected = getFromBinder(binder);
            synchronized (this) {
                service = connected;
                notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            synchronized (this) {
                service = null;
            }
        }
    }
}
