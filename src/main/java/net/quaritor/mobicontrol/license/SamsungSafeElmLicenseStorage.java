/*
 * SAFE-mode ELM licence storage under the "License" name. A missing initial-activation setting
 * reads as true, so such a device is treated as on its first activation.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.PreferencesFactory;

public class SamsungSafeElmLicenseStorage extends BaseSamsungElmLicenseStorage {
    private static final String LICENSE = "License";

    @Inject
    public SamsungSafeElmLicenseStorage(final SettingsStore storage, PreferencesFactory factory) {
        super(storage, factory, LICENSE, ElmLicenseType.SAFE);
    }

    @Override
    public boolean isInitialActivation() {
        return getStorage().getValue(isInitialActivation).asBoolean().or(true);
    }
}
