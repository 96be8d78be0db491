/*
 * Backs the "DisableOutgoingNfc" policy with UserManager.DISALLOW_OUTGOING_BEAM, which blocks
 * sending data over NFC Beam; UserRestrictionFeature2 handles the restriction itself.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Outgoing NFC feature
 */
public class OutgoingNfcFeature2 extends UserRestrictionFeature2 {

    @Inject
    public OutgoingNfcFeature2(
            @Admin ComponentName admin,
            UserManager userManager,
            SettingsStore settingsStore,
            DevicePolicyManager devicePolicyManager) {

        // Boolean.TRUE and Boolean.FALSE are extra constructor arguments whose meaning
        // UserRestrictionFeature2 defines; FactoryResetFeature omits them.
        super("DisableOutgoingNfc",
                UserManager.DISALLOW_OUTGOING_BEAM,
                admin,
                userManager,
                settingsStore,
                Boolean.TRUE,
                Boolean.FALSE,
                devicePolicyManager);
    }
}
