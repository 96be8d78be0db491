/*
 * Ties the "DisableInstallationFromUnknownSourcesPersonal" policy key to the
 * "no_install_unknown_sources" user restriction. Both names go to UserRestrictionFeature together
 * with two false flags and the device owner policy wrapper.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class PersonalUnknownSourcesFeature extends UserRestrictionFeature {

    private static final String KEY_NAME = "DisableInstallationFromUnknownSourcesPersonal";
    private static final String NO_INSTALL_UNKNOWN_SOURCES = "no_install_unknown_sources";

    @Inject
    protected PersonalUnknownSourcesFeature(SettingsStore settingsStore,
                                            DevicePolicyServiceWrapper devicePolicyWrapper) {
        super(KEY_NAME,
                NO_INSTALL_UNKNOWN_SOURCES,
                settingsStore,
                Boolean.FALSE,
                Boolean.FALSE,
                devicePolicyWrapper);
    }
}
