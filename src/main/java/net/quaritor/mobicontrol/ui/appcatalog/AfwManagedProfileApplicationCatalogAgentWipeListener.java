/*
 * Agent-wipe listener for managed profiles that ignores the wipe. It overrides both the event
 * handler and the per-package uninstall with empty bodies.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcatalog.AppCatalog;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.log.Logger2;

public class AfwManagedProfileApplicationCatalogAgentWipeListener extends ApplicationCatalogAgentWipeListener {

    @Inject
    public AfwManagedProfileApplicationCatalogAgentWipeListener(final AppCatalog appCatalog,
                                                                final ApplicationInstallationService applicationInstallationService,
                                                                final Logger2 logger) {

        super(appCatalog, applicationInstallationService, logger);

    }

    /**
     * The body is empty, so the base wipe logic never runs for this listener when the event
     * arrives.
     */
    @Override
    @EventHandler(@EventName("net.quaritor.mobicontrol.agentWipe"))
    public void onAgentWipe(final Message2 message2) {
        //SKIP agent wipe in MP managed profile.
    }

    /**
     * Empty, so it never throws and never uninstalls anything, even if base-class code calls it.
     */
    @Override
    protected void uninstallApplication(final String packageName) throws ApplicationServiceException {
        //SKIP in MP managed profile.
    }
}
