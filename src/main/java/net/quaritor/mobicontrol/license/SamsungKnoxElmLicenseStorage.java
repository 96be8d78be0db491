/*
 * KNOX ELM license storage that passes the name KnoxElmLicense and the KNOX type to the shared
 * base storage, and differs from the base only in always reporting that it is not an initial
 * activation.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.PreferencesFactory;

public class SamsungKnoxElmLicenseStorage extends BaseSamsungElmLicenseStorage {

    private static final String LICENSE = "KnoxElmLicense";

    @Inject
    public SamsungKnoxElmLicenseStorage(final SettingsStore storage, final PreferencesFactory prefsFactory) {
        super(storage, prefsFactory, LICENSE, ElmLicenseType.KNOX);
    }

    @Override
    public boolean isInitialActivation() {
        // KNOX ELM is never activated as an initial license
        return false;
    }
}
