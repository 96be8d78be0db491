package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.Context;
import android.provider.Settings;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * USB debugging restriction (the "application development" setting) through the global setting
 * adb_enabled, written with platform permissions: the restriction on turns ADB off.
 */
public class ApplicationFeature extends BaseFeature {

    public static final String DISABLE_USB_DEBUGGING_KEY = "DisableUSBDebugging";

    private final Context context;
    private final Toaster toaster;

    protected ApplicationFeature(final Context context, final SettingsStore settingsStore, final Toaster toaster) {
        super(settingsStore, createKey(DISABLE_USB_DEBUGGING_KEY));
        this.context = context;
        this.toaster = toaster;
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public boolean isFeatureEnabled() {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 0;
    }

    @Override
    protected void setFeatureState(final boolean enabled) throws FeatureException {
        DeviceEventBus.post(new FeatureStateEvent(DISABLE_USB_DEBUGGING_KEY, !enabled));
        try {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, enabled ? 0 : 1);
        } catch (final SecurityException e) {
            throw new FeatureException(e);
        }
        if (enabled) {
            toaster.show(context.getString(R.string.str_toast_disable_usb_debugging));
        }
    }
}
