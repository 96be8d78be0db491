/*
 * Applies the default COPE user restrictions, through the AdminPolicyBase receive logic, on two
 * bus events: AFW provisioning complete and post-startup. A flag in AfwPreferences records that
 * they were applied. On post-startup the restrictions are applied only while the flag is unset.
 * Provisioning completion applies them every time.
 */
package net.quaritor.mobicontrol.afw.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.AfwPreferences;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.util.ContextBinding;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * COPE specific extension of {@link AdminPolicyBase} to enable default user restrictions.
 * The defaults are applied when provisioning completes and the fact is stored.
 * @see AfwPreferences#isCopeDefaultRestrictionsApplied()
 */
@EventHandler(value = {
        @EventName(value = "net.quaritor.mobicontrol.AFW_PROVISIONING_COMPLETE"),
        @EventName(value = "net.quaritor.mobicontrol.lifecycle.post_startup")})
public class CopeRestrictionsReceiver extends AdminPolicyBase {

    private static final Logger log = LoggerFactory.getLogger(CopeRestrictionsReceiver.class);
    private final AfwPreferences afwPreferences;

    @Inject
    public CopeRestrictionsReceiver(@Admin ComponentName adminComponentName, DevicePolicyManager devicePolicyManager, ContextBinding contextBinding, AfwPreferences afwPreferences) {
        super(adminComponentName, devicePolicyManager, contextBinding);
        this.afwPreferences = afwPreferences;
    }

    @Override
    public void receive(Message2 message) {
        // Example: post_startup with the flag true is skipped. post_startup with the flag false,
        // or AFW_PROVISIONING_COMPLETE with any flag value, goes to the else branch.
        if ("net.quaritor.mobicontrol.lifecycle.post_startup".equals(message.getDestination()) && afwPreferences.isCopeDefaultRestrictionsApplied()) {
            log.warn("Cope default user restrictions were already applied after startup");
        } else {
            log.warn("Apply cope default user restrictions");
            // The flag is written before the base class applies the restrictions.
            afwPreferences.setCopeDefaultRestrictionsApplied(true);
            super.receive(message);
        }
    }
}
