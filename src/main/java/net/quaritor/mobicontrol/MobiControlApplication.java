package net.quaritor.mobicontrol;

import com.google.inject.Injector;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.storage.StorageFactory;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

/**
 * The agent's Application (the manifest's android:name).
 */
public class MobiControlApplication extends EnterpriseApplication {

    private final Provider<Logger2> loggerProvider = new Provider<Logger2>() {
        private final Logger2 logger = new Logger2();

        @Override
        public Logger2 get() {
            return logger;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // A start within a minute of the previous one follows a crash: its log is sent.
        CrashLogger.checkForCrash(new StorageFactory(this), this);
    }

    public Injector getInjector() {
        return ApplicationStateAccessor.getInjector2();
    }

    @Override
    protected Provider<Injector> createInjectorProvider() {
        return new AgentInjectorProvider(this, loggerProvider, ToggleRouter.getInstance());
    }

    @Override
    protected Provider<Injector> createDirectBootInjectorProvider() {
        return new ManagedInjectorProvider(this, loggerProvider, ToggleRouter.getInstance());
    }
}
