package net.quaritor.mobicontrol;

import android.content.Context;

import com.google.inject.Injector;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.inject.InjectorCallback;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.orientation.ConfigChangeMessages;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The state of the running application: builds the injector on a worker thread when the application
 * is created and hands it to the {@link InjectorCallback}s queued before it was ready.
 */
public class ApplicationStateWrapper {
    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationStateWrapper.class);

    private final Context context;
    private final Provider<Injector> injectorProvider;
    private final ExecutorService executor;
    private final Object lock = new Object();
    private final List<InjectorCallback> pendingCallbacks = new ArrayList<>();
    private final CountDownLatch injectorReady = new CountDownLatch(1);
    private Injector injector;
    private boolean started;

    public ApplicationStateWrapper(final Context context, final Provider<Injector> injectorProvider,
                                   final ExecutorService executor) {
        this.context = context;
        this.injectorProvider = injectorProvider;
        this.executor = executor;
    }

    /**
     * Starts building the injector on the worker thread; later calls do nothing.
     */
    public void onCreate() {
        synchronized (lock) {
            if (started) {
                return;
            }
            started = true;
        }
        LOGGER.debug("building injector for {}", context.getPackageName());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                buildInjector();
            }
        });
    }

    private void buildInjector() {
        final Injector created = injectorProvider.get();
        final List<InjectorCallback> callbacks;
        synchronized (lock) {
            injector = created;
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        injectorReady.countDown();
        LOGGER.debug("injector ready, {} waiting callbacks", callbacks.size());
        for (final InjectorCallback callback : callbacks) {
            callback.onInjector(created);
        }
    }

    /**
     * The injector; waits for it while it is being built.
     */
    public Injector getInjector() {
        synchronized (lock) {
            if (injector != null) {
                return injector;
            }
            if (!started) {
                throw new IllegalStateException("the injector is not being built");
            }
        }
        try {
            injectorReady.await();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while waiting for the injector", e);
        }
        synchronized (lock) {
            return injector;
        }
    }

    /**
     * Calls back at once when the injector exists, else once it is built (on the worker thread).
     */
    public void getInjectorAsync(final InjectorCallback injectorCallback) {
        final Injector ready;
        synchronized (lock) {
            ready = injector;
            if (ready == null) {
                pendingCallbacks.add(injectorCallback);
            }
        }
        if (ready != null) {
            injectorCallback.onInjector(ready);
        }
    }

    public boolean hasInjector() {
        synchronized (lock) {
            return injector != null;
        }
    }

    /**
     * Posts the configuration change to the bus (OrientationMonitor broadcasts the display rotation)
     * once the injector exists.
     */
    public void onOrientationChanged(final int orientation) {
        LOGGER.debug("orientation changed: {}", orientation);
        getInjectorAsync(ready -> ready.getInstance(MessageBus.class)
                .sendMessage(ConfigChangeMessages.createOrientationMessage(orientation)));
    }

    /**
     * Drops the callbacks still waiting for an injector.
     */
    public void onRollback() {
        synchronized (lock) {
            pendingCallbacks.clear();
        }
    }

    /**
     * Stops the worker thread.
     */
    public void onTerminate() {
        executor.shutdown();
    }
}
