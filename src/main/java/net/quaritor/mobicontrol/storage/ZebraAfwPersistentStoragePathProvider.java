/*
 * Guice Provider that chooses the persistent storage root between LEGACY_DATA_PATH and
 * AFW_DATA_PATH. The legacy path wins only when a specific package is not installed, the AFW
 * folder does not exist, the legacy folder exists, and its resolved path is writable and holds the
 * database file. Any failed check gives AFW_DATA_PATH. The checks query the installation-info
 * service and the file system on every get call.
 */
package net.quaritor.mobicontrol.storage;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;

import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationInfoService;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.storage.db.PersistentStorageHelper;

public class ZebraAfwPersistentStoragePathProvider implements Provider<String> {
    private static final String LEGACY_DATA_PATH = "/enterprise/usr/mobicontrol";
    private static final String AFW_DATA_PATH = "/enterprise/usr/mobicontrol_afw";
    private static final String MOTOROLA_PACKAGE = "net.quaritor.mobicontrol.motorola";
    private final PersistentStorageHelper pathResolver;
    private final ApplicationInstallationInfoService appInstallationInfoManager;
    private final Logger2 logger;
    private final String databaseName;

    @Inject
    public ZebraAfwPersistentStoragePathProvider(final Logger2 logger,
                                                 final @PersistentPath String databaseName,
                                                 final PersistentStorageHelper pathResolver,
                                                 final ApplicationInstallationInfoService appInstallationInfoManager){

        this.pathResolver=pathResolver;
        this.appInstallationInfoManager = appInstallationInfoManager;
        this.logger = logger;
        this.databaseName = databaseName;

    }

    @Override
    public String get() {
        return getPersistentStoragePath();
    }

    public String getPersistentStoragePath() {
        // The && checks short-circuit left to right, so the file system is not touched when the
        // package is installed. Example: package absent, AFW folder missing, and the legacy folder
        // present and writable with the database file gives LEGACY_DATA_PATH; creating the AFW
        // folder switches the result to AFW_DATA_PATH.
        return (!hasMotorolaAppInstalled() && !isAfwFolderPresent() && isLegacyStorageUsable()) ? LEGACY_DATA_PATH : AFW_DATA_PATH;
    }

    private boolean hasMotorolaAppInstalled() {
        return isMotorolaAppInstalled();
    }

    private static boolean isAfwFolderPresent() {
        return new File(AFW_DATA_PATH).exists();
    }

    private boolean isMotorolaAppInstalled() {
        return appInstallationInfoManager.isApplicationInstalled(MOTOROLA_PACKAGE);
    }

    private boolean isLegacyStorageUsable() {
        return isLegacyFolderExists()
                && isLegacyFolderWritable()
                && isDatabaseIntact();
    }

    private boolean isLegacyFolderExists() {
        // Checks the unresolved constant, while the writable and database checks use
        // pathResolver's resolved form.
        final boolean result =  new File(LEGACY_DATA_PATH).exists();
        logger.debug("[ZebraAfwPersistentStoragePathProvider][isLegacyDataPersistentFolderExist] - result [%s]", result);
        return result;
    }

    private boolean isLegacyFolderWritable(){
        return new File(pathResolver.resolvePath(LEGACY_DATA_PATH)).canWrite();
    }

    private boolean isDatabaseIntact() {
        // A missing file fails the whole legacy check.
        final boolean dbExist = new File(pathResolver.resolvePath(LEGACY_DATA_PATH), databaseName).exists();
        if (!dbExist) {
            logger.debug("[ZebraAfwPersistentStoragePathProvider][checkPersistentDataIntegrity] database missing ... persistent data is INVALID");
        }
        return dbExist;
    }
}
