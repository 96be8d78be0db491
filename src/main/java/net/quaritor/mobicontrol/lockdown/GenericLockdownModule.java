package net.quaritor.mobicontrol.lockdown;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.ModuleFlags;

/**
 * The lockdown module of devices without a vendor lockdown module: the common lockdown bindings,
 * with the other home screens blocked through the device's application control while the kiosk
 * is secured.
 */
@ModuleFlags(enabled = true)
@ModuleName(value = "lockdown")
public class GenericLockdownModule extends LockdownModule {
    @Override
    protected void configure() {
        super.configure();
        bind(LockdownManager.class).to(ApplicationLockdownManager.class).in(Singleton.class);
    }
}
