package net.quaritor.mobicontrol.packager;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.macros.KeyHolder;
import net.quaritor.mobicontrol.packager.archive.PackageFile;
import net.quaritor.mobicontrol.packager.errors.PackageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a package file and checks it fits this device.
 */
public class PackageLoaderImpl implements PackageLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(PackageLoaderImpl.class);

    private final AgentEnvironment environment;
    private final KeyHolder keyHolder;

    @Inject
    public PackageLoaderImpl(final AgentEnvironment environment, final KeyHolder keyHolder) {
        this.environment = environment;
        this.keyHolder = keyHolder;
    }

    /**
     * OK for a readable package for this device, INVALID_PACKAGE for a corrupt one,
     * INCOMPATIBILITY for one built for other devices, FILE_FAILED when it cannot be read.
     */
    @Override
    public PackageStatus loadPackage(final String packagePath) {
        final PackageFile packageFile;
        try {
            packageFile = new PackageFile(packagePath, environment, keyHolder);
        } catch (PackageException e) {
            LOGGER.error("Invalid package {}", packagePath, e);
            return PackageStatus.INVALID_PACKAGE;
        } catch (IOException e) {
            LOGGER.error("Cannot read package {}", packagePath, e);
            return PackageStatus.FILE_FAILED;
        }
        try {
            packageFile.getContents().validate();
            return PackageStatus.OK;
        } catch (PackageException e) {
            LOGGER.error("Package {} is not for this device", packagePath, e);
            return PackageStatus.INCOMPATIBILITY;
        } catch (IOException e) {
            return PackageStatus.FILE_FAILED;
        } finally {
            packageFile.close();
        }
    }
}
