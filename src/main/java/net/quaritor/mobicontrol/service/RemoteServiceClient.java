package net.quaritor.mobicontrol.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Client of a remote (AIDL) service: binds it on first use and runs the tasks given to
 * {@link #execute(ServiceTask)} with its interface, queuing them while the binding is being made.
 */
public abstract class RemoteServiceClient {

    private final Context context;
    private final Logger2 logger;
    private final List<ServiceTask<Object>> pendingTasks = new ArrayList<>();
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder binder) {
            final List<ServiceTask<Object>> tasks;
            final Object connected = asServiceInterface(binder);
            synchronized (RemoteServiceClient.this) {
                service = connected;
                tasks = new ArrayList<>(pendingTasks);
                pendingTasks.clear();
            }
            for (final ServiceTask<Object> task : tasks) {
                task.run(connected);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            synchronized (RemoteServiceClient.this) {
                service = null;
                bound = false;
            }
        }
    };
    private Object service;
    private boolean bound;

    protected RemoteServiceClient(final Context context, final Logger2 logger) {
        this.context = context;
        this.logger = logger;
    }

    protected abstract Intent createServiceIntent();

    protected abstract Object asServiceInterface(IBinder iBinder);

    protected Logger2 getLogger() {
        return logger;
    }

    @SuppressWarnings("unchecked")
    protected void execute(final ServiceTask<?> task) {
        final Object ready;
        synchronized (this) {
            ready = service;
            if (ready == null) {
                pendingTasks.add((ServiceTask<Object>) task);
                if (!bound) {
                    bound = context.bindService(createServiceIntent(), connection, Context.BIND_AUTO_CREATE);
                    if (!bound) {
                        logger.error("[RemoteServiceClient][execute] cannot bind %s", createServiceIntent());
                        pendingTasks.clear();
                    }
                }
            }
        }
        if (ready != null) {
            ((ServiceTask<Object>) task).run(ready);
        }
    }
}
