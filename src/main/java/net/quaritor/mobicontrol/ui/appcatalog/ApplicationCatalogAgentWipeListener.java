package net.quaritor.mobicontrol.ui.appcatalog;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcatalog.AppCatalog;
import net.quaritor.mobicontrol.appcatalog.AppCatalogEntry;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;

/**
 * On agent wipe, uninstalls the apps of the app catalog that are installed. An app that fails to
 * uninstall is logged and the others go on.
 */
public class ApplicationCatalogAgentWipeListener {

    private final AppCatalog appCatalog;
    private final ApplicationInstallationService applicationInstallationService;
    private final Logger2 logger;

    @Inject
    public ApplicationCatalogAgentWipeListener(final AppCatalog appCatalog,
                                               final ApplicationInstallationService applicationInstallationService,
                                               final Logger2 logger) {
        this.appCatalog = appCatalog;
        this.applicationInstallationService = applicationInstallationService;
        this.logger = logger;
    }

    @EventHandler(@EventName("net.quaritor.mobicontrol.agentWipe"))
    public void onAgentWipe(final Message2 message2) {
        for (final AppCatalogEntry entry : appCatalog.getStoredApps()) {
            if (entry.getInstallStatus().isAppInstalled()) {
                try {
                    uninstallApplication(entry.getAppId());
                } catch (final ApplicationServiceException e) {
                    logger.error(e, "[ApplicationCatalogAgentWipeListener][onAgentWipe] failed to uninstall %s", entry.getAppId());
                }
            }
        }
    }

    protected void uninstallApplication(final String packageName) throws ApplicationServiceException {
        applicationInstallationService.uninstallApplication(packageName);
    }
}
