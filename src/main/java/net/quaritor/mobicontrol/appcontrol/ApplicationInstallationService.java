package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Installs, updates and removes applications for the agent's features. The label names the
 * source the request comes from, for the log.
 */
public class ApplicationInstallationService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationInstallationService.class);

    private final ApplicationInstallationManager installationManager;

    @Inject
    public ApplicationInstallationService(final ApplicationInstallationManager installationManager) {
        this.installationManager = installationManager;
    }

    public boolean isApplicationInstalled(final String packageName) throws ApplicationServiceException {
        try {
            return installationManager.isApplicationInstalled(packageName);
        } catch (RuntimeException e) {
            throw new ApplicationServiceException("Could not query " + packageName, e);
        }
    }

    public boolean isApplicationInstalled(final String labelName, final String packageName) throws ApplicationServiceException {
        LOGGER.debug("{}: is {} installed", labelName, packageName);
        return isApplicationInstalled(packageName);
    }

    public boolean installApplication(final String labelName, final String packagePath, final StorageType storageType) throws ApplicationServiceException {
        LOGGER.info("{}: installing {} to {}", labelName, packagePath, storageType);
        return installationManager.installApplication(packagePath, storageType);
    }

    public boolean updateApplication(final String labelName, final String packagePath) throws ApplicationServiceException {
        LOGGER.info("{}: updating from {}", labelName, packagePath);
        return installationManager.updateApplication(packagePath);
    }

    public boolean uninstallApplication(final String packageName) throws ApplicationServiceException {
        LOGGER.info("uninstalling {}", packageName);
        return installationManager.uninstallApplication(packageName);
    }
}
