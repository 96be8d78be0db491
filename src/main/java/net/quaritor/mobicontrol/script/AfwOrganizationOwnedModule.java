/*
 * Extends the managed-device command set for organization-owned managed profiles on Google-vendor
 * devices. It keeps every binding AfwManagedModule makes and adds an insideagent command served by
 * one shared InsideAgentScriptCommand2.
 */
package net.quaritor.mobicontrol.script;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.afw.cope.InsideAgentScriptCommand2;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Add script commands that is different from AfwManagedModule for device.
 */
@ComponentModulesAnnotation(features = {
        DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE
})
@ComponentVersionAnnotation(
        minor = 30
)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "script-command")
public class AfwOrganizationOwnedModule extends AfwManagedModule {

    @Override
    protected void bindScriptCommands(MapBinder<String, ScriptCommand> extensibleScriptCommandBinder){
        super.bindScriptCommands(extensibleScriptCommandBinder);
        // Unlike the other bindings in this method chain, this entry is added to the binder
        // returned by getScriptCommandBinder() and not to the binder passed in.
        getScriptCommandBinder().addBinding("insideagent").to(InsideAgentScriptCommand2.class).in(Singleton.class);
    }
}
