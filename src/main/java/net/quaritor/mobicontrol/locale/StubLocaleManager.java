/*
 * Fallback LocaleManager that reports locale change as unsupported and refuses every setLocale
 * call. It still returns the current default locale and answers whether a locale is among the
 * runtime's available ones.
 */
package net.quaritor.mobicontrol.locale;

import java.util.Arrays;
import java.util.Locale;

public class StubLocaleManager implements LocaleManager {
    @Override
    public Locale getLocale() {
        return Locale.getDefault();
    }

    @Override
    public boolean isLocaleAvailable(Locale locale) {
        return Arrays.asList(Locale.getAvailableLocales()).contains(locale);
    }

    @Override
    public boolean isLocaleChangeSupported() {
        return false;
    }

    @Override
    public boolean setLocale(Locale locale) {
        return false;
    }
}
