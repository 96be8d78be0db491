package net.quaritor.mobicontrol.appcontrol;

import android.content.pm.PackageManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Blocks applications through the package manager's enabled state. Changing another package's
 * state needs the platform's rights, so on a plain device the change fails with an exception.
 */
public class GenericApplicationControlManager extends BaseApplicationControlManager {
    private static final String SETTINGS_PACKAGE = "com.android.settings";

    private final PackageManager packageManager;

    @Inject
    public GenericApplicationControlManager(final Logger2 logger, final NeverBlockListManager neverBlockListManager,
                                            final PackageManager packageManager) {
        super(logger, neverBlockListManager);
        this.packageManager = packageManager;
    }

    @Override
    protected boolean doCheckApplicationLaunchEnabled(final String packageName) {
        try {
            final int state = packageManager.getApplicationEnabledSetting(getPackageName(packageName));
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (IllegalArgumentException e) {
            // not installed, so nothing blocks it
            return true;
        }
    }

    @Override
    protected void doDisableApplicationLaunch(final String packageName) throws ApplicationControlManagerException {
        setState(getPackageName(packageName), PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER);
    }

    @Override
    protected void doDisableSettingsApplication() throws ApplicationControlManagerException {
        setState(SETTINGS_PACKAGE, PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER);
    }

    @Override
    protected void doEnableApplicationLaunch(final String packageName) throws ApplicationControlManagerException {
        setState(getPackageName(packageName), PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
    }

    @Override
    protected void doEnableSettingsApplication() throws ApplicationControlManagerException {
        setState(SETTINGS_PACKAGE, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
    }

    private void setState(final String packageName, final int state) throws ApplicationControlManagerException {
        try {
            packageManager.setApplicationEnabledSetting(packageName, state, 0);
        } catch (SecurityException | IllegalArgumentException e) {
            throw new ApplicationControlManagerException("Could not change " + packageName, e);
        }
    }
}
