package net.quaritor.mobicontrol.featurecontrol.feature.storage;

import android.content.Context;
import android.provider.Settings;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.sdcard.SdCardManager;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.storage.StorageHelper;

/**
 * USB mass storage restriction through the global setting usb_mass_storage_enabled (written with the
 * platform permissions the modules using it require): the restriction on turns the setting off.
 */
public class BaseEnterprise40DisableUSBMassStorageFeature extends BaseFeature {

    private final Context context;
    private final String settingName;
    private final Toaster toaster;

    protected BaseEnterprise40DisableUSBMassStorageFeature(final Context context, final StorageHelper storageHelper,
                                                           final SettingsStore settingsStore, final String settingName,
                                                           final SdCardManager sdCardManager, final Toaster toaster) {
        super(settingsStore, createKey(settingName));
        this.context = context;
        this.settingName = settingName;
        this.toaster = toaster;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public boolean isFeatureEnabled() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.USB_MASS_STORAGE_ENABLED, 1) == 0;
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        DeviceEventBus.post(new FeatureStateEvent(settingName, !enabled));
        try {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.USB_MASS_STORAGE_ENABLED, enabled ? 0 : 1);
        } catch (final SecurityException e) {
            throw new FeatureException(e);
        }
        if (enabled) {
            toaster.show(context.getString(R.string.str_toast_disable_usb_mass_storage));
        }
    }
}
