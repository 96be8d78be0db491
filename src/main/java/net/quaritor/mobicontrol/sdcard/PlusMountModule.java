package net.quaritor.mobicontrol.sdcard;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.PlatformPermissionsRequired;
import net.quaritor.mobicontrol.sdcard.mount.PlusExtMountFormatter;

/**
 * Volume formatting for agents that hold the platform signature.
 */
@PlatformPermissionsRequired
@ModuleName("sdcard-mount")
public class PlusMountModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(PlusExtMountFormatter.class).in(Singleton.class);
    }
}
