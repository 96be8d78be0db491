/*
 * Abstract base for modules that hold two Guice map binders, one from PendingActionType to
 * PendingActionWorker and one from String to UriLauncher, stored through setters and exposed
 * through getters; both stay null until something sets them.
 */
package net.quaritor.mobicontrol.modules;

import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.lockdown.kiosk.UriLauncher;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.pendingaction.worker.PendingActionWorker;

public abstract class PendingActionAndUriModule extends BinderHolderModule {

    private MapBinder<PendingActionType, PendingActionWorker> pendingActionWorkerBinder;
    private MapBinder<String, UriLauncher> uriLauncherMapBinder;

    /**
     * Package-private, unlike the pending-action setter, so only code in this package can supply
     * the URI launcher binder.
     */
    void setUrlLauncherBinder(MapBinder<String, UriLauncher> uriLauncherBinder) {
        this.uriLauncherMapBinder = uriLauncherBinder;
    }

    public MapBinder<String, UriLauncher> getUriLauncherMapBinder() {
        return uriLauncherMapBinder;
    }

    public MapBinder<PendingActionType, PendingActionWorker> getPendingActionWorkerBinder() {
        return pendingActionWorkerBinder;
    }

    public void setPendingActionWorkerBinder(MapBinder<PendingActionType, PendingActionWorker> pendingActionWorkerBinder) {
        this.pendingActionWorkerBinder = pendingActionWorkerBinder;
    }
}
