/*
 * Dependency-injection module enabled for the three managed-profile device features on
 * Google-vendor devices. It wires the work-profile preferences and the disable service, backs the
 * app inventory with the application list collector, and registers the script command and the
 * snapshot item.
 */
package net.quaritor.mobicontrol.workprofile;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.appcontrol.ApplicationListCollector;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.util.AppInventory;
import net.quaritor.mobicontrol.workprofile.snapshot.WorkProfileSnapshotItem;

@ComponentModulesAnnotation(features = { DeviceModel.AFW_MANAGED_PROFILE, DeviceModel.AFW_COPE_MANAGED_PROFILE,
        DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE})
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("afw-disable-profile")
public class AfwDisableProfileModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bind(WorkProfilePreferences.class);
        bind(AfwProfileDisableService.class);
        // The disable service lists installed packages through AppInventory, so this binding
        // decides which packages a disable can block.
        bind(AppInventory.class).to(ApplicationListCollector.class);

        getScriptCommandBinder()
                .addBinding(AfwDisableWorkProfileCommand.COMMAND_NAME)
                .to(AfwDisableWorkProfileCommand.class);

        // One snapshot item instance is shared by every injection.
        getSnapshotItemBinder()
                .addBinding().to(WorkProfileSnapshotItem.class).in(Singleton.class);
    }
}
