package net.quaritor.mobicontrol.payload;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.packager.AbstractPackageInstaller;
import net.quaritor.mobicontrol.packager.PackageDescriptor;
import net.quaritor.mobicontrol.packager.PackageStatus;
import net.quaritor.mobicontrol.packager.PackageStorage;
import net.quaritor.mobicontrol.storage.Persistence;

/**
 * After the agent's data survived a device reset, puts back what the reset removed from the
 * device: the installed packages and the certificates. Runs when the device admin is enabled
 * again, once per reinforcement.
 */
public abstract class FeatureReinforcementListener implements MessageReceiver {
    private final Persistence persistence;
    private final AbstractPackageInstaller packageInstaller;
    private final PackageStorage packageStorage;
    private final Logger2 logger;

    protected FeatureReinforcementListener(final Persistence persistence, final AbstractPackageInstaller packageInstaller,
                                           final PackageStorage packageStorage, final Logger2 logger) {
        this.persistence = persistence;
        this.packageInstaller = packageInstaller;
        this.packageStorage = packageStorage;
        this.logger = logger;
    }

    @Override
    public void receive(final Message2 message) {
        if (!persistence.isReinforcementRequired()) {
            logger.debug("[FeatureReinforcementListener][receive] no reinforcement required");
            return;
        }
        reinstallPackages();
        reinstallCertificates();
        persistence.resetReinforcement();
    }

    private void reinstallPackages() {
        for (final PackageDescriptor descriptor : packageStorage.getAll()) {
            if (descriptor.getStatus() == PackageStatus.OK) {
                logger.debug("[FeatureReinforcementListener][reinstallPackages] reinstalling %s", descriptor);
                packageInstaller.installPackage(descriptor);
            }
        }
    }

    abstract void reinstallCertificates();
}
