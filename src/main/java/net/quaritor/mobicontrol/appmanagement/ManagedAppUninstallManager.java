package net.quaritor.mobicontrol.appmanagement;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcatalog.AppCatalog;
import net.quaritor.mobicontrol.appcatalog.AppCatalogEntry;
import net.quaritor.mobicontrol.appcontrol.AfwAppUninstallBlockManager;
import net.quaritor.mobicontrol.appcontrol.ManagerGenericException;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * Blocks or allows the user's uninstall of the managed applications: the app catalog entries
 * installed on the device.
 */
public class ManagedAppUninstallManager {
    private final AppCatalog appCatalog;
    private final AfwAppUninstallBlockManager uninstallBlockManager;
    private final Logger2 logger;

    @Inject
    public ManagedAppUninstallManager(final AppCatalog appCatalog,
                                      final AfwAppUninstallBlockManager uninstallBlockManager,
                                      final Logger2 logger) {
        this.appCatalog = appCatalog;
        this.uninstallBlockManager = uninstallBlockManager;
        this.logger = logger;
    }

    public void disableUninstallation() throws ManagerGenericException {
        setUninstallBlocked(true);
    }

    public void enableUninstallation() throws ManagerGenericException {
        setUninstallBlocked(false);
    }

    private void setUninstallBlocked(final boolean blocked) throws ManagerGenericException {
        for (final AppCatalogEntry entry : appCatalog.getStoredApps()) {
            if (entry.getInstallStatus().isAppInstalled()) {
                try {
                    uninstallBlockManager.setUninstallBlocked(entry.getAppId(), blocked);
                } catch (final SecurityException e) {
                    throw new ManagerGenericException("Cannot change uninstall block of " + entry.getAppId(), e);
                }
                logger.debug("[ManagedAppUninstallManager][setUninstallBlocked] %s blocked=%s", entry.getAppId(), blocked);
            }
        }
    }
}
