package net.quaritor.mobicontrol.afw.certified;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.UserManager;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.util.ContextBinding;

/**
 * Applies the default user restrictions of a managed device on the message it is registered for:
 * no further users and no removal of the work profile by the user; debugging features stay open
 * only to a debug agent or one that is to enable adb.
 */
public class AdminPolicyBase implements MessageReceiver {
    private final ComponentName admin;
    private final DevicePolicyManager devicePolicyManager;
    private final ContextBinding contextBinding;

    public AdminPolicyBase(final ComponentName admin, final DevicePolicyManager devicePolicyManager,
                           final ContextBinding contextBinding) {
        this.admin = admin;
        this.devicePolicyManager = devicePolicyManager;
        this.contextBinding = contextBinding;
    }

    @Override
    public void receive(final Message2 message) {
        devicePolicyManager.addUserRestriction(admin, UserManager.DISALLOW_ADD_USER);
        devicePolicyManager.addUserRestriction(admin, UserManager.DISALLOW_REMOVE_MANAGED_PROFILE);
        if (!contextBinding.isDebugAgent() && !contextBinding.shouldEnableAdb()) {
            devicePolicyManager.addUserRestriction(admin, UserManager.DISALLOW_DEBUGGING_FEATURES);
        }
    }
}
