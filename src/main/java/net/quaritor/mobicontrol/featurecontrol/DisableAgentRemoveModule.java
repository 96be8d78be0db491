/*
 * Guice module that binds the ConfigBinding-annotated String to the legacy settings activity
 * component name. A subclass overrides configure to bind a different component name under the same
 * module name.
 */
package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.agent.ConfigBinding;
import net.quaritor.mobicontrol.modules.AfwReady;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleName;

@AfwReady
@ModuleName("disable-agent-remove")
public class DisableAgentRemoveModule extends BinderHolderModule {
    public static final String DEVICE_ADMIN_ADD_ACTIVITY_LEGACY = "com.android.settings/.DeviceAdminAdd";

    @Override
    protected void configure() {
        bind(String.class).annotatedWith(ConfigBinding.class).toInstance(DEVICE_ADMIN_ADD_ACTIVITY_LEGACY);
    }
}
