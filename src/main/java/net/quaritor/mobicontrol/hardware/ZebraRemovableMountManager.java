package net.quaritor.mobicontrol.hardware;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.sdcard.SdCardManager;

/**
 * Removable mount lookup on Zebra MX 3.2.1 devices: the SD card is a removable volume of the
 * platform storage list, as on generic devices.
 */
public class ZebraRemovableMountManager extends DefaultRemovableMountManager {

    @Inject
    public ZebraRemovableMountManager(final SdCardManager sdCardManager, final Logger2 log) {
        super(sdCardManager, log);
    }
}
