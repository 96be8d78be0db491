package net.quaritor.mobicontrol;

import android.app.Application;
import android.os.Bundle;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.lockdown.LockdownManager;

/**
 * Base of the agent's Application: gives access to the injector held in
 * {@link ApplicationStateAccessor} and keeps the kiosk web view state across kiosk activities.
 */
public abstract class BaseApplication extends Application {

    /**
     * The kiosk web view saves its state here when the kiosk activity goes away and restores it when
     * the next one starts.
     */
    public static final Bundle KIOSK_WEB_VIEW_STATE = new Bundle();

    public static Injector getInjector2() {
        return ApplicationStateAccessor.getInjector2();
    }

    public LockdownManager getLockdownManager() {
        return getInjector2().getInstance(LockdownManager.class);
    }
}
