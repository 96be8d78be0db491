/*
 * Binds the UserManager restriction that blocks unmuting the microphone to the stored key
 * "DisableMicrophone". The restriction base class adds it, clears it, reads it, suspends it and
 * resumes it.
 */
package net.quaritor.mobicontrol.featurecontrol.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import javax.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class DisableMicrophoneFeature extends UserRestrictionFeature2 {
    @Inject
    public DisableMicrophoneFeature(@Admin final ComponentName adminComponent,
                                    final UserManager userManager,
                                    final SettingsStore settingsStore,
                                    final DevicePolicyManager policyManager) {
        // Uses the six-argument base constructor, so the initial state defaults to Boolean.FALSE.
        super("DisableMicrophone", UserManager.DISALLOW_UNMUTE_MICROPHONE, adminComponent, userManager, settingsStore, policyManager);
    }
}
