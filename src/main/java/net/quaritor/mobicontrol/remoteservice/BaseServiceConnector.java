package net.quaritor.mobicontrol.remoteservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.common.base.Optional;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connection to a remote (AIDL) service of a companion package: the service is bound by its intent
 * action inside the package {@link #getServicePackage()} names (else the default package), and
 * {@link #obtainService(Object)} hands out its interface, waiting for the binding off the main thread.
 */
public abstract class BaseServiceConnector<T> implements ServiceConnection {

    private static final Logger LOG = LoggerFactory.getLogger(BaseServiceConnector.class);
    private static final long BIND_TIMEOUT_MS = 5000;

    private final Context context;
    private final String intentAction;
    private final String defaultPackage;
    private T service;
    private boolean bound;

    protected BaseServiceConnector(final Context context, final String intentAction, final String defaultPackage) {
        this.context = context;
        this.intentAction = intentAction;
        this.defaultPackage = defaultPackage;
    }

    protected abstract T toService(IBinder binder);

    protected Context getContext() {
        return context;
    }

    /**
     * The package holding the service; absent means the default package given to the constructor.
     */
    protected Optional<String> getServicePackage() {
        return Optional.absent();
    }

    /**
     * @param requester the object asking, named in the log
     * @return the connected service interface
     * @throws RemoteException when the service cannot be bound or does not connect in time
     */
    protected T obtainService(final Object requester) throws RemoteException {
        synchronized (this) {
            if (service != null) {
                return service;
            }
            if (!bound) {
                final Intent intent = new Intent(intentAction).setPackage(getServicePackage().or(defaultPackage));
                bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                if (!bound) {
                    LOG.warn("{} cannot bind {}", requester.getClass().getSimpleName(), intent);
                    throw new RemoteException("Cannot bind service " + intentAction);
                }
            }
            // The connection is delivered on the main thread: waiting there would never end.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                final long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(BIND_TIMEOUT_MS);
                long left = BIND_TIMEOUT_MS;
                while (service == null && left > 0) {
                    try {
                        wait(left);
                    } catch (final InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                    left = TimeUnit.NANOSECONDS.toMillis(deadline - System.nanoTime());
                }
            }
            if (service == null) {
                throw new RemoteException("Service " + intentAction + " is not connected");
            }
            return service;
        }
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder) {
        final T connected = toService(binder);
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
