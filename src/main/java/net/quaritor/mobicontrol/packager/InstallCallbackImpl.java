package net.quaritor.mobicontrol.packager;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.schedule.ScheduleClock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carries out the install callbacks on the stored packages. The installer is looked up when
 * needed, because it depends on this callback itself.
 */
public class InstallCallbackImpl implements InstallCallback {
    private static final Logger LOGGER = LoggerFactory.getLogger(InstallCallbackImpl.class);

    private final PackageStorage packageStorage;
    private final Provider<AbstractPackageInstaller> installer;
    private final ApplicationInstallationService installationService;
    private final ScheduleClock clock;

    @Inject
    public InstallCallbackImpl(final PackageStorage packageStorage, final Provider<AbstractPackageInstaller> installer,
                               final ApplicationInstallationService installationService, final ScheduleClock clock) {
        this.packageStorage = packageStorage;
        this.installer = installer;
        this.installationService = installationService;
        this.clock = clock;
    }

    /**
     * Installs every scheduled package whose time has come.
     */
    @Override
    public void clear() {
        final long now = clock.currentTimeMillis();
        for (final PackageDescriptor descriptor : packageStorage.getAll()) {
            if (descriptor.getScheduled() && descriptor.isTimeToInstall(now)) {
                installer.get().installPackage(descriptor);
            }
        }
    }

    @Override
    public void remove(final Long packageId) {
        packageStorage.remove(packageId);
    }

    @Override
    public void uninstall(final String packageName) {
        try {
            installationService.uninstallApplication(packageName);
        } catch (ApplicationServiceException e) {
            LOGGER.error("Could not uninstall {}", packageName, e);
        }
    }

    @Override
    public void schedule(final PackageDescriptor packageInfo) {
        installer.get().installPackage(packageInfo);
    }

    @Override
    public void retry(final Long packageId) {
        final Optional<PackageDescriptor> descriptor = packageStorage.find(packageId);
        if (descriptor.isPresent()) {
            installer.get().installPackage(descriptor.get());
        } else {
            LOGGER.warn("No package {} to retry", packageId);
        }
    }
}
