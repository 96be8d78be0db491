package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The common managed application control bindings (services, processors, script commands).
 */
@ModuleName("managed-application-control")
public class ManagedApplicationControlJavaModule extends BaseManagedApplicationControlModule {
}
