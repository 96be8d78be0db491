package net.quaritor.mobicontrol.lockdown;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlManagerException;
import net.quaritor.mobicontrol.appcontrol.ApplicationService;
import net.quaritor.mobicontrol.lockdown.prevention.PreventionHelper;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * Lockdown manager for devices whose agent can block app launches: the other home screens are
 * blocked while the kiosk is secured and unblocked afterwards.
 */
public class ApplicationLockdownManager extends BaseLockdownManager {
    protected final ApplicationService applicationService;

    @Inject
    public ApplicationLockdownManager(final Context context,
                                      final ApplicationService applicationService,
                                      final ApplicationControlManager applicationControlManager,
                                      final LockdownController lockdownStorage,
                                      final PackageManager packageManager,
                                      final PreventionHelper preventionHelper,
                                      final Logger2 logger) {
        super(context, lockdownStorage, packageManager, preventionHelper, applicationControlManager, logger);
        this.applicationService = applicationService;
    }

    @Override
    public void enableLaunchers() {
        for (final String launcher : applicationService.getNonSotiLaunchers()) {
            try {
                getApplicationControlManager().enableApplicationLaunch(launcher);
            } catch (final ApplicationControlManagerException e) {
                getLogger().error(e, "[ApplicationLockdownManager][enableLaunchers] could not enable %s", launcher);
            }
        }
    }

    @Override
    public void secureScreen() {
        for (final String launcher : applicationService.getNonSotiLaunchers()) {
            try {
                getApplicationControlManager().disableApplicationLaunch(launcher);
            } catch (final ApplicationControlManagerException e) {
                getLogger().error(e, "[ApplicationLockdownManager][secureScreen] could not disable %s", launcher);
            }
        }
    }
}
