/*
 * Agent-wipe listener for managed devices. It routes the wipe event to the base handler and adds
 * extra steps for each uninstalled package.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcatalog.AppCatalog;
import net.quaritor.mobicontrol.appcatalog.AppCatalogService;
import net.quaritor.mobicontrol.appcontrol.AfwAppUninstallBlockManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.log.Logger2;

@AutoRegistered
public class AfwManagedDeviceApplicationCatalogAgentWipeListener extends ApplicationCatalogAgentWipeListener {

    private final AppCatalogService appCatalogService;
    private final AfwAppUninstallBlockManager appUninstallBlockManager;

    @Inject
    public AfwManagedDeviceApplicationCatalogAgentWipeListener(final AppCatalog appCatalog,
                                                               final ApplicationInstallationService applicationInstallationService,
                                                               final AppCatalogService appCatalogService,
                                                               final AfwAppUninstallBlockManager appUninstallBlockManager,
                                                               final Logger2 logger) {

        super(appCatalog, applicationInstallationService, logger);
        this.appCatalogService = appCatalogService;
        this.appUninstallBlockManager = appUninstallBlockManager;

    }

    /**
     * Overridden only to attach the handler annotation for the agent-wipe event; the work stays in
     * the base class.
     */
    @Override
    @EventHandler(@EventName("net.quaritor.mobicontrol.agentWipe"))
    public void onAgentWipe(final Message2 message2) {
        super.onAgentWipe(message2);
    }

    /**
     * For each package, it first removes the app from the catalog service, then lifts its
     * uninstall block, then runs the base uninstall. An exception from any step skips the steps
     * after it.
     */
    @Override
    protected void uninstallApplication(final String packageName) throws ApplicationServiceException {
        appCatalogService.removeApplication(packageName);
        appUninstallBlockManager.setUninstallBlocked(packageName, false);
        super.uninstallApplication(packageName);
    }
}
