/*
 * Replaces the parent module under the same module name and binds the ConfigBinding String to the
 * newer settings activity path instead. It also carries a component version annotation with minor
 * 29, which the parent lacks.
 */
package net.quaritor.mobicontrol.featurecontrol;

import net.quaritor.mobicontrol.agent.ConfigBinding;
import net.quaritor.mobicontrol.modules.AfwReady;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@AfwReady
@ComponentVersionAnnotation(minor = 29)
@ModuleName("disable-agent-remove")
public class DisableAgentRemoveSettingsModule extends DisableAgentRemoveModule {

    public static final String DEVICE_ADMIN_ADD_ACTIVITY = "com.android.settings/.applications.specialaccess.deviceadmin.DeviceAdminAdd";

    @Override
    protected void configure() {
        // super.configure is not called, so only this component name is bound; binding the same
        // annotated String twice would conflict in Guice.
        bind(String.class).annotatedWith(ConfigBinding.class).toInstance(DEVICE_ADMIN_ADD_ACTIVITY);
    }
}
