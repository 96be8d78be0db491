package net.quaritor.mobicontrol.appcontrol;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * Blocks applications as the device or profile owner does: a blocked application is hidden, so
 * it can be neither seen nor started.
 */
public class AfwApplicationControlManager extends BaseApplicationControlManager {
    private static final String SETTINGS_PACKAGE = "com.android.settings";

    private final DevicePolicyManager devicePolicyManager;
    private final ComponentName admin;

    @Inject
    public AfwApplicationControlManager(final Logger2 logger, final NeverBlockListManager neverBlockListManager,
                                        final DevicePolicyManager devicePolicyManager, @Admin final ComponentName admin) {
        super(logger, neverBlockListManager);
        this.devicePolicyManager = devicePolicyManager;
        this.admin = admin;
    }

    @Override
    protected boolean doCheckApplicationLaunchEnabled(final String packageName) {
        return !devicePolicyManager.isApplicationHidden(admin, getPackageName(packageName));
    }

    @Override
    protected void doDisableApplicationLaunch(final String packageName) throws ApplicationControlManagerException {
        setHidden(getPackageName(packageName), true);
    }

    @Override
    protected void doDisableSettingsApplication() throws ApplicationControlManagerException {
        setHidden(SETTINGS_PACKAGE, true);
    }

    @Override
    protected void doEnableApplicationLaunch(final String packageName) throws ApplicationControlManagerException {
        setHidden(getPackageName(packageName), false);
    }

    @Override
    protected void doEnableSettingsApplication() throws ApplicationControlManagerException {
        setHidden(SETTINGS_PACKAGE, false);
    }

    private void setHidden(final String packageName, final boolean hidden) throws ApplicationControlManagerException {
        try {
            if (!devicePolicyManager.setApplicationHidden(admin, packageName, hidden)
                    && devicePolicyManager.isApplicationHidden(admin, packageName) != hidden) {
                throw new ApplicationControlManagerException("Could not " + (hidden ? "hide " : "show ") + packageName);
            }
        } catch (SecurityException e) {
            throw new ApplicationControlManagerException("Not allowed to change " + packageName, e);
        }
    }
}
