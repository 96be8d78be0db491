/*
 * Adds pending-action worker and URI launcher map binders on top of the default binders. It passes
 * them to modules of type PendingActionAndUriModule. Both overrides call the superclass first, so
 * the default binders are created and supplied too. These two map binders have no annotation, so
 * they back the plain Map of PendingActionType to PendingActionWorker and Map of String to
 * UriLauncher.
 */
package net.quaritor.mobicontrol.modules;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.lockdown.kiosk.UriLauncher;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.pendingaction.worker.PendingActionWorker;

/**
 * Kiosk pending action bindings.
 */
public class KioskPendingActionBindings extends DefaultBindings {
    private MapBinder<PendingActionType, PendingActionWorker> pendingActionWorkerBinder;
    private MapBinder<String, UriLauncher> urlLauncherBinder;

    @Override
    public void registerBindings(Binder binder) {
        super.registerBindings(binder);
        // No annotation type is given, so any other unannotated map of these key and value types
        // in the injector is this same map.
        pendingActionWorkerBinder = MapBinder.newMapBinder(binder, PendingActionType.class, PendingActionWorker.class);
        urlLauncherBinder = MapBinder.newMapBinder(binder, String.class, UriLauncher.class);
    }

    @Override
    public void configureModule(Module module) {
        // Runs first, so a module that is also a BinderHolderModule still gets the default
        // binders.
        super.configureModule(module);
        if (module instanceof PendingActionAndUriModule) {
            PendingActionAndUriModule m = (PendingActionAndUriModule) module;
            m.setUrlLauncherBinder(urlLauncherBinder);
            m.setPendingActionWorkerBinder(pendingActionWorkerBinder);
        }
    }
}
