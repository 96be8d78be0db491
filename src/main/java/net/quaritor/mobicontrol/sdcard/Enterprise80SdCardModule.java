package net.quaritor.mobicontrol.sdcard;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * SD card access on Samsung enterprise devices with Android 8 and later.
 */
@ComponentSpecAnnotation(requirements = Vendor.SAMSUNG)
@ComponentVersionAnnotation(minor = 26)
@ModuleName("sdcard")
public class Enterprise80SdCardModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(SdCardManager.class).to(StorageVolumeSdCardManager.class).in(Singleton.class);
    }
}
