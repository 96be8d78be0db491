package net.quaritor.mobicontrol.appcontrol.command;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Removes the package through the device's installation manager: the platform's package installer
 * where the agent owns the device, the system's uninstall screen elsewhere. A package that is not
 * installed fails.
 */
public class ApplicationUninstallCommand extends BaseUninstallCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationUninstallCommand.class);

    private final ApplicationInstallationService installationService;

    @Inject
    ApplicationUninstallCommand(final ApplicationManager applicationManager,
                                final ApplicationInstallationService installationService) {
        super(applicationManager);
        this.installationService = installationService;
    }

    @Override
    protected boolean uninstallApplication(final String name, final String container, final int uninstallOptions) {
        try {
            if (!installationService.isApplicationInstalled(name)) {
                LOGGER.warn("{} is not installed", name);
                return false;
            }
            return installationService.uninstallApplication(name);
        } catch (ApplicationServiceException e) {
            LOGGER.error("failed to uninstall {}", name, e);
            return false;
        }
    }
}
