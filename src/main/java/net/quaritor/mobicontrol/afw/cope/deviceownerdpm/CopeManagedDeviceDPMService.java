/*
 * Exposes device policy operations to bound clients through one binder, applying each call with
 * the injected admin component. The service creates a single PolicyBinder when it is constructed
 * and returns it from onBind for every intent. The binder fills its fields from the application
 * injector in its constructor, so every method depends on that injection having succeeded. Most
 * methods forward one argument to one DevicePolicyManager call. The exceptions are isEnabled,
 * which reads from UserManager, and setFlags, which goes to the SystemController.
 */
package net.quaritor.mobicontrol.afw.cope.deviceownerdpm;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.afw.CopeDeviceOwnerDpmService;
import net.quaritor.mobicontrol.system.SystemController;

public class CopeManagedDeviceDPMService extends Service {
    /**
     * One binder instance is shared by all bindings of this service instance.
     */
    private final Binder binder = new PolicyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Static nested, so it holds no reference to the enclosing Service; its fields are filled by
     * member injection rather than constructor arguments.
     */
    private static final class PolicyBinder extends CopeDeviceOwnerDpmService.Stub {
        @Inject
        private DevicePolicyManager devicePolicyManager;

        @Inject
        @Admin
        private ComponentName adminComponent;

        @Inject
        private UserManager userManager;

        @Inject
        private SystemController systemController;

        private PolicyBinder() {
            // Must run before any interface method is called, since every method dereferences one
            // of the injected fields.
            ApplicationStateAccessor.getInjector2().injectMembers(this);
        }

        @Override
        public boolean isEnabled(String userRestriction) {
            // Reads the restriction from UserManager for the user this process runs as, not
            // through the admin component.
            return userManager.hasUserRestriction(userRestriction);
        }

        @Override
        public void addPackage(String userRestriction) {
            // The argument is passed on as a user restriction key, added for the admin component.
            devicePolicyManager.addUserRestriction(adminComponent, userRestriction);
        }

        @Override
        public void removePackage(String userRestriction) {
            devicePolicyManager.clearUserRestriction(adminComponent, userRestriction);
        }

        @Override
        public void setProperty(String key, String value) {
            devicePolicyManager.setSecureSetting(adminComponent, key, value);
        }

        /**
         * Writes a global setting, not a secure one, with the given key and value.
         */
        @Override
        public void clearProperty(String key, String value) {
            devicePolicyManager.setGlobalSetting(adminComponent, key, value);
        }

        @Override
        public void hidePackage(String shortSupportMessage) {
            devicePolicyManager.setShortSupportMessage(adminComponent, shortSupportMessage);
        }

        @Override
        public void unhidePackage(String longSupportMessage) {
            devicePolicyManager.setLongSupportMessage(adminComponent, longSupportMessage);
        }

        @Override
        public int getStage() {
            // Returns the bitmask of keyguard features disabled by the admin component.
            return devicePolicyManager.getKeyguardDisabledFeatures(adminComponent);
        }

        @Override
        public void setStage(int which) {
            devicePolicyManager.setKeyguardDisabledFeatures(adminComponent, which);
        }

        @Override
        public void setFlags(int flag) {
            // Zero lifts the account modification restriction, and any other value is passed to
            // the controller as the restriction flag; for example, 0 allows and 2 restricts with
            // 2.
            if (flag == 0) {
                systemController.allowAccountModification();
            } else {
                systemController.restrictAccountModification(flag);
            }
        }

        @Override
        public void setSystemUpdatePolicy(SystemUpdatePolicy policy) {
            devicePolicyManager.setSystemUpdatePolicy(adminComponent, policy);
        }

        @Override
        public SystemUpdatePolicy getSystemUpdatePolicy() {
            // Read without the admin component, so it returns the policy in force on the device.
            return devicePolicyManager.getSystemUpdatePolicy();
        }

        @Override
        public void setAppConfig(String packageName, Bundle bundle) {
            devicePolicyManager.setApplicationRestrictions(adminComponent, packageName, bundle);
        }
    }
}
