package net.quaritor.mobicontrol.geofence;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Geofencing: the processor applied by "apply Geofence" and the geofence states in the snapshot.
 */
@ModuleName("geofence")
public class GeofenceModule extends BinderHolderModule {
    @Override
    protected void configure() {
        bind(GeofenceProcessor.class).in(Singleton.class);
        getApplyCommandBinder().addBinding(GeofenceCommand.COMMAND_NAME).to(GeofenceCommand.class);
        getSnapshotItemBinder().addBinding().to(GeofenceSnapshotContributor.class).in(Singleton.class);
    }
}
