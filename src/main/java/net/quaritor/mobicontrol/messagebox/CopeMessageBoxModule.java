package net.quaritor.mobicontrol.messagebox;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Guice module for binding COPE specific MessageWindow classes. These classes override the ones defined in MessageBoxModule.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.AFW_COPE_MANAGED_DEVICE
})
@ComponentVersionAnnotation(minor = 26)
@ModuleName("message-box-manager")
public class CopeMessageBoxModule extends MessageBoxModule {

    // Does not call super.configure(), so MessageBoxManager is bound only once, to the COPE
    // manager, as a singleton.
    @Override
    protected void configure() {
        bind(MessageBoxManager.class).to(CopeMessageBoxManager.class).in(Singleton.class);
        bindResultListeners();
    }
}
