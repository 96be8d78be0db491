package net.quaritor.mobicontrol.sdcard;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.ModuleFlags;

/**
 * SD card access on Android 5.0 and later devices.
 */
@ComponentVersionAnnotation(minor = 21)
@ModuleFlags(enabled = true)
@ModuleName("sdcard")
public class Generic50SdCardModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(SdCardManager.class).to(StorageVolumeSdCardManager.class).in(Singleton.class);
    }
}
