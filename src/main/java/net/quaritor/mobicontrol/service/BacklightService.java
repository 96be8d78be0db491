package net.quaritor.mobicontrol.service;

import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets the display backlight: brightness 0..255 in manual mode (the system's brightness settings, which the
 * agent may write once it holds the settings-write access).
 */
public class BacklightService {

    private static final Logger LOG = LoggerFactory.getLogger(BacklightService.class);

    private final Context context;

    @Inject
    public BacklightService(final Context context) {
        this.context = context;
    }

    public void setBacklight(final int brightness) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (SecurityException e) {
            LOG.error("no access to the brightness settings", e);
        }
    }
}
