/*
 * Applies an integer setting both as a string entry sent to the device owner and as the
 * modify-accounts restriction on the policy wrapper.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.afw.cope.deviceownerdpm.DevicePolicyServiceWrapper;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisablePersonalAccountCreationFeature extends IntegerSettingFeature {

    private final DevicePolicyServiceWrapper restrictions;
    private final ProfileSettingsWriter settingsWriter;

    @Inject
    protected DisablePersonalAccountCreationFeature(SettingsStore store,
                                                    DevicePolicyServiceWrapper restrictions,
                                                    ProfileSettingsWriter settingsWriter) {
        // The key is built from the DisablePersonalAccountCreation name; both numeric arguments
        // are zero.
        super(store, DeviceFeature.createKey("DisablePersonalAccountCreation"), 0, 0);
        this.restrictions = restrictions;
        this.settingsWriter = settingsWriter;
    }

    @Override
    protected void applyValue(Integer value) {
        // Unboxing for the writer means a null value fails with NullPointerException before either
        // write. A value of 1 is sent as "1" and then passed to setModifyAccountsRestriction as 1.
        settingsWriter.writeStringSetting(value);
        restrictions.setModifyAccountsRestriction(value.intValue());
    }
}
