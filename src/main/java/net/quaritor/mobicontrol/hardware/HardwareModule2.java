package net.quaritor.mobicontrol.hardware;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * Android specific hardware module. Adds its bindings to those of the super class.<br>
 * Binds the hardware info singleton.
 */
@ModuleFlags(enabled = true)
@ModuleName(value = "hardware")
public class HardwareModule2 extends HardwareModule {

    /**
     * Bindings here add to those of HardwareModule and must not repeat any of them, because Guice
     * rejects a second binding of the same key.
     */
    @Override
    protected final void configure() {
        super.configure();
        bindHardwareInfo();
        bind(HardwareInfo.class).to(HardwareInfoImpl.class).in(Singleton.class);
        bind(StorageSizeProvider.class).toInstance(path -> new java.io.File(path).getUsableSpace());
    }

    private void bindHardwareInfo() {
        bind(RemovableMountManager.class).to(DefaultRemovableMountManager.class).in(Singleton.class);
    }
}
