package net.quaritor.mobicontrol;

import android.content.Context;
import android.content.res.Configuration;
import android.os.UserManager;

import com.google.inject.Injector;
import com.google.inject.Provider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.quaritor.mobicontrol.directboot.DirectBootState;
import net.quaritor.mobicontrol.directboot.DirectBootUserUnlockBroadcastReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application that creates the application state, and with it the injector, when the process starts,
 * and again when the user unlocks the device after a direct boot
 * (DirectBootUserUnlockBroadcastReceiver clears the state and calls {@link #initApplication()}).
 */
public abstract class EnterpriseApplication extends BaseApplication {
    private static final Logger LOGGER = LoggerFactory.getLogger(EnterpriseApplication.class);

    @Override
    public void onCreate() {
        super.onCreate();
        initApplication();
    }

    /**
     * Creates and starts the application state unless one is already set. Before the user unlocks
     * the device only device-protected storage is readable, so the direct-boot injector is built.
     */
    public void initApplication() {
        if (ApplicationStateAccessor.getApplicationState() != null) {
            return;
        }
        final boolean unlocked = isUserUnlocked();
        LOGGER.info("initializing application, user unlocked: {}", unlocked);
        final ApplicationStateWrapper state = new ApplicationStateWrapper(this,
                unlocked ? createInjectorProvider() : createDirectBootInjectorProvider(),
                createInjectorExecutor());
        ApplicationStateAccessor.setApplicationState(state);
        if (!unlocked) {
            // Once the user unlocks, the receiver drops this state and builds the full injector.
            DirectBootState.setRebuildInjections(true);
            DirectBootUserUnlockBroadcastReceiver.registerReceiver(this);
        }
        state.onCreate();
    }

    private boolean isUserUnlocked() {
        final UserManager userManager = (UserManager) getSystemService(Context.USER_SERVICE);
        return userManager == null || userManager.isUserUnlocked();
    }

    protected ExecutorService createInjectorExecutor() {
        return Executors.newSingleThreadExecutor();
    }

    protected abstract Provider<Injector> createInjectorProvider();

    protected abstract Provider<Injector> createDirectBootInjectorProvider();

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final ApplicationStateWrapper state = ApplicationStateAccessor.getApplicationState();
        if (state != null) {
            state.onOrientationChanged(newConfig.orientation);
        }
    }

    @Override
    public void onTerminate() {
        final ApplicationStateWrapper state = ApplicationStateAccessor.getApplicationState();
        if (state != null) {
            state.onTerminate();
        }
        super.onTerminate();
    }
}
