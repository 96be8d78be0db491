/*
 * Adds an ELM snapshot item, as one shared instance, to the snapshot items of devices that match
 * the listed Samsung profiles, and the module flag marks it as enabled.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentProfilesAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentProfilesAnnotation(profiles = {
        DeviceModel.SAMSUNG_MDM4,
        DeviceModel.SAMSUNG_MDM401,
        DeviceModel.SAMSUNG_MDM5,
        DeviceModel.SAMSUNG_MDM55,
        DeviceModel.SAMSUNG_MDM57,
        DeviceModel.SAMSUNG_ELM})
@ModuleName("samsung-elm-compatibility")
public class SamsungElmCompatibilityModule extends BinderHolderModule {

    @Override
    protected void configure() {
        // The snapshot binder's addBinding() adds this item to a Guice multibinder set, alongside
        // items bound by other modules.
        getSnapshotItemBinder().addBinding().to(ElmSnapshotItem.class).in(Singleton.class);
    }
}
