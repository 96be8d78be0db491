/*
 * Maps the "DisableOutgoingNfc" policy key to the "no_outgoing_beam" user restriction. All
 * enforcement lives in UserRestrictionFeature2, which receives both names plus two false flags.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class OutgoingNfcFeature extends UserRestrictionFeature2 {

    private static final String DISABLE_OUTGOING_NFC = "DisableOutgoingNfc";
    private static final String NO_OUTGOING_BEAM_RESTRICTION = "no_outgoing_beam";

    @Inject
    public OutgoingNfcFeature(@Admin ComponentName adminName,
                              UserManager userManager,
                              SettingsStore settingsStore,
                              DevicePolicyManager devicePolicyManager) {
        // The parent takes the policy key first and the restriction name second, then the admin,
        // user manager, settings store, two false flags and the DevicePolicyManager.
        super(DISABLE_OUTGOING_NFC,
                NO_OUTGOING_BEAM_RESTRICTION,
                adminName,
                userManager,
                settingsStore,
                Boolean.FALSE,
                Boolean.FALSE,
                devicePolicyManager);
    }
}
