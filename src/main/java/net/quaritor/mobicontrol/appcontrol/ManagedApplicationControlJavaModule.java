package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.ModuleFlags;

/**
 * The common managed application control bindings (services, processors, script commands).
 */
@ModuleFlags(enabled = true)
@ModuleName("managed-application-control")
public class ManagedApplicationControlJavaModule extends BaseManagedApplicationControlModule {
}
