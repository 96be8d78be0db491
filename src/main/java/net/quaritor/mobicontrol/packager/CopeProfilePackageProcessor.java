package net.quaritor.mobicontrol.packager;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Installs the packages sent to a COPE work profile inside the profile, with the profile's
 * installer.
 */
public class CopeProfilePackageProcessor implements PackageProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(CopeProfilePackageProcessor.class);

    private final AbstractPackageInstaller installer;

    @Inject
    public CopeProfilePackageProcessor(final AbstractPackageInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void processPackage(final PackageDescriptor descriptor) {
        LOGGER.info("Installing {} in the work profile", descriptor);
        installer.installPackage(descriptor);
    }
}
