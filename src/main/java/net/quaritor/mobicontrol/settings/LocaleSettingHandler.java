/*
 * Locale manager that forwards locale changes to the Motorola settings service.
 */
package net.quaritor.mobicontrol.settings;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.locale.StubLocaleManager;

import java.util.Locale;

public class LocaleSettingHandler extends StubLocaleManager {

    private final MotorolaSettingsService service;

    @Inject
    public LocaleSettingHandler(final MotorolaSettingsService service) {
        this.service = service;
    }

    @Override
    public boolean setLocale(final Locale locale) {
        // Success is reported as soon as the request is handed over; the service's own outcome is
        // only logged and is not returned here.
        service.setLocale(locale);
        return true;
    }

    @Override
    public boolean isLocaleChangeSupported() {
        return true;
    }
}
