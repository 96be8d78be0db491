package net.quaritor.mobicontrol.locale;

import java.util.Locale;

/**
 * Contract shared by the stub, platform and vendor locale managers bound by the locale modules.
 */
public interface LocaleManager {
    /**
     * Checks if locale change is supported
     * @return true if supported, false if not
     */
    boolean isLocaleChangeSupported();

    /**
     * Sets Locale to given locale if supported and available
     * @param locale locale to be set
     * @return true if successful, false if not
     */
    boolean setLocale(Locale locale);

    /**
     * Gets current locale
     * @return locale
     */
    Locale getLocale();

    /**
     * Checks if given locale is available
     * @return true if available, false otherwise
     */
    boolean isLocaleAvailable(Locale locale);
}
