/*
 * Integer setting feature stored under the DisableWorkAccountCreation key, with 0 passed for both
 * numeric base arguments. On apply it first writes the value through the profile settings writer,
 * then turns the work account restriction on or off.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.account.WorkAccountRestrictionManager;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableWorkAccountCreationFeature  extends IntegerSettingFeature {

    private final WorkAccountRestrictionManager workAccountRestriction;
    private final ProfileSettingsWriter profileSettingsWriter;

    @Inject
    protected DisableWorkAccountCreationFeature(final SettingsStore store, final WorkAccountRestrictionManager workAccountRestriction,
                                                final ProfileSettingsWriter profileSettingsWriter) {
        super(store, createKey("DisableWorkAccountCreation"), 0, 0);
        this.workAccountRestriction = workAccountRestriction;
        this.profileSettingsWriter = profileSettingsWriter;
    }

    @Override
    protected void applyValue(final Integer value) {
        profileSettingsWriter.writeIntSetting(value);

        // Only exactly 0 removes the restriction; any other value, such as 1 or -1, applies it.
        if(value == 0) {
            workAccountRestriction.removeRestriction();
        } else {
            workAccountRestriction.applyRestriction();
        }
    }
}
