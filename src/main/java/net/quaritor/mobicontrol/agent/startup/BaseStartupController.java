/*
 * Runs application startup along one of two paths. If the Guice injector already exists,
 * onStartup() runs right away. Otherwise the injector is awaited on an io thread, then the
 * subclass's createCompletable() runs. On completion, the splash UI is stopped and onStartup()
 * runs on the provider's scheduler. onStartup() injects this object's members, installs the
 * database-recovery handler as the default uncaught exception handler, and then calls the
 * subclass's onInitialized().
 */
package net.quaritor.mobicontrol.agent.startup;

import com.google.inject.Injector;

import javax.annotation.Nullable;

import net.quaritor.executor.ExecutorService2;
import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.DatabaseRecoveryExceptionHandler;
import net.quaritor.mobicontrol.rx.DefaultCompletable;
import net.quaritor.mobicontrol.util.SchedulerProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Base implementation of {@link StartupController} that handles application initialization common for all flavours.
 */
public abstract class BaseStartupController implements StartupController {
    private static final Logger LOG = LoggerFactory.getLogger(BaseStartupController.class);

    protected final ExecutorService2 executorService;

    /**
     * Set by subclasses. When it stays null, notifyUiListener() does nothing.
     */
    @Nullable
    protected SplashScreenStrategy uiListener;

    protected final SchedulerProvider schedulerProvider;

    protected BaseStartupController(final ExecutorService2 executorService, final SchedulerProvider schedulerProvider) {
        this.executorService = executorService;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Disposable start() {
        if (ApplicationStateAccessor.hasInjector2()) {
            LOG.debug("Injector already initialized, starting");
            // There is no subscribeOn here, so the action runs on the calling thread during
            // subscribe().
            return Completable.fromAction(this::onStartup).subscribe();
        } else {
            LOG.debug("Initializing UI and Guice");
            // The order matters: the injector must be ready before createCompletable() runs and
            // before onStartup() reads it through getInjector2().
            return createInitializationCompletable().subscribeOn(Schedulers.io())
                    .andThen(createCompletable().subscribeOn(schedulerProvider.get()))
                    .observeOn(schedulerProvider.get())
                    .subscribeWith(new DefaultCompletable() {
                        @Override
                        public void onComplete() {
                            notifyUiListener();
                            onStartup();
                        }
                    });
        }
    }

    @Override
    public void stop() {
        notifyUiListener();
    }

    protected Completable createInitializationCompletable() {
        return Completable.create(BaseStartupController::initializeInjector);
    }

    protected abstract Completable createCompletable();

    protected abstract void onInitialized();

    private static void initializeInjector(final CompletableEmitter completable) throws Exception {
        // The injector passed to the callback is not used here. onStartup() fetches it again
        // later.
        ApplicationStateAccessor.getInjectorAsync2(injector -> completeInitialization(completable, injector));
    }

    /**
     * Returns without calling onComplete() when the completable is already disposed.
     */
    private static void completeInitialization(final CompletableEmitter completable, final Injector injector) {
        LOG.debug("");
        // If the subscriber has been disposed, the emitter is left uncompleted and the chain
        // stops.
        if (completable.isDisposed()) {
            return;
        }
        completable.onComplete();
    }

    protected void onStartup() {
        LOG.debug("Starting up");
        final Injector injector = ApplicationStateAccessor.getInjector2();
        // Injects into the runtime subclass instance, so its @Inject members are filled before
        // onInitialized() uses them.
        injector.injectMembers(BaseStartupController.this);
        configureUncaughtExceptionHandler();
        onInitialized();
    }

    protected void notifyUiListener() {
        if (uiListener != null) {
            uiListener.stop();
        }
    }

    private static void configureUncaughtExceptionHandler() {
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        // The instanceof check keeps a repeated call from wrapping the handler inside itself. The
        // previous default handler is passed to the new one through setDefaultHandler().
        if (!(defaultUncaughtExceptionHandler instanceof DatabaseRecoveryExceptionHandler)) {
            final Injector injector = ApplicationStateAccessor.getInjector2();
            final DatabaseRecoveryExceptionHandler uncaughtExceptionHandler = injector.getInstance(DatabaseRecoveryExceptionHandler.class);
            uncaughtExceptionHandler.setDefaultHandler(defaultUncaughtExceptionHandler);
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
            LOG.debug("Configured custom uncaught exception handler");
        }
    }
}
