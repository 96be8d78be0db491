package net.quaritor.mobicontrol.featurecontrol.feature.storage;

import android.content.Context;

import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.sdcard.SdCardManager;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.storage.StorageHelper;

/**
 * The USB mass storage restriction under its own setting, DisableMassStorage.
 */
public class StorageFeature extends BaseEnterprise40DisableUSBMassStorageFeature {

    public static final String DISABLE_MASS_STORAGE_KEY = "DisableMassStorage";

    protected StorageFeature(final Context context, final StorageHelper storageHelper, final SettingsStore settingsStore,
                             final SdCardManager sdCardManager, final Toaster toaster) {
        super(context, storageHelper, settingsStore, DISABLE_MASS_STORAGE_KEY, sdCardManager, toaster);
    }
}
