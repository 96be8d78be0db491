package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.feature.storage.BaseEnterprise40DisableUSBMassStorageFeature;
import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.sdcard.SdCardManager;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.storage.StorageHelper;

/**
 * Feature for the DisableUsbMediaPlayer setting, built on the USB mass storage restriction.
 */
public class UsbMediaPlayerFeature extends BaseEnterprise40DisableUSBMassStorageFeature {

    /**
     * Reuses the USB mass storage restriction under the DisableUsbMediaPlayer key. The base
     * constructor takes storageHelper before settingsStore, which differs from the order here.
     */
    @Inject
    public UsbMediaPlayerFeature(
            Context context,
            SettingsStore settingsStore,
            StorageHelper storageHelper,
            SdCardManager sdCardManager,
            Toaster toaster) {
        super(context, storageHelper, settingsStore, "DisableUsbMediaPlayer", sdCardManager, toaster);
    }
}
