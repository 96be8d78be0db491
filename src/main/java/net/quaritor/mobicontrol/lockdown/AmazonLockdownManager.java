/*
 * Lockdown manager variant that adds a fallback step to re-enabling launchers. After the parent
 * re-enables launchers, it also re-enables launch of one fixed package, but only when the
 * application service's launcher query comes back empty.
 */
package net.quaritor.mobicontrol.lockdown;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlManagerException;
import net.quaritor.mobicontrol.appcontrol.ApplicationService;
import net.quaritor.mobicontrol.lockdown.prevention.PreventionHelper;
import net.quaritor.mobicontrol.log.Logger2;

public class AmazonLockdownManager extends ApplicationLockdownManager {
    /**
     * Package whose launch is restored as the fallback. It is protected so subclasses can refer to
     * it.
     */
    protected static final String KINDLE_PACKAGE = "com.amazon.kindle.otter";

    /**
     * Every dependency goes straight to the parent, and this class adds no state of its own.
     */
    @Inject
    public AmazonLockdownManager(Context context,
                                 ApplicationService applicationService,
                                 ApplicationControlManager applicationControlManager,
                                 LockdownController lockdownStorage,
                                 PackageManager packageManager,
                                 PreventionHelper preventionHelper,
                                 Logger2 logger) {
        super(context, applicationService, applicationControlManager, lockdownStorage, packageManager, preventionHelper, logger);
    }

    @Override
    public void enableLaunchers() {
        // The parent's launcher work always runs first, and the fallback below follows it.
        super.enableLaunchers();

        try {
            // The fixed package is enabled only when the launcher list is empty. If any launcher
            // is reported, nothing further happens.
            if (applicationService.getNonSotiLaunchers().isEmpty()) {
                getApplicationControlManager().enableApplicationLaunch(KINDLE_PACKAGE);
            }
        } catch (ApplicationControlManagerException ex) {
            getLogger().error("[AmazonLockdownManager][enableLaunchers] Exception: ", ex);
        }
    }
}
