/*
 * Implements Persistence for Motorola devices by relocating the agent's database and app folders
 * to persistentPath and replacing them with symlinks. The constructor fixes the starting status
 * once by running ls -l on the parent of the data path and looking for symlinked database or
 * folder entries. Persistence is required only when the root starts with /enterprise and
 * relocation is not already done. applyReinforcement then either repairs links, copies data over
 * and relinks a valid instance, or wipes and recreates it. A successful relink sets the relocated
 * flag, which isReinforcementRequired reports until resetReinforcement clears it.
 */
package net.quaritor.mobicontrol.storage;

import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.environment.FileManager;
import net.quaritor.mobicontrol.environment.FileSystem;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.service.ShellService;
import net.quaritor.mobicontrol.storage.db.AppFolderProvider;
import net.quaritor.mobicontrol.storage.db.PersistentStorageHelper;
import net.quaritor.mobicontrol.util.AppUidProvider;
import net.quaritor.mobicontrol.util.ConfigurationSettings;
import net.quaritor.mobicontrol.util.LineIterator;
import net.quaritor.mobicontrol.util.ResourceHelper;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ItemFilter;

/**
 * Class responsible for Handing the Persistence Storage in case of Motorola Devices
 */
public class PersistentStorageRelocator implements Persistence {
    /**
     * ls -l prints l as the first character of a symlink's type column, which marks an entry as
     * already relocated.
     */
    private static final String SYMLINK_PREFIX = "l";

    /**
     * States found by parsing: 0 nothing relocated, 1 databases present but not a link, 2
     * databases is a link, 3 a data folder is already a link.
     */
    private enum PersistenceStatus {
        NEW_AGENT_INSTANCE(0),
        DATA_PERSISTENCE_REQUIRED(1),
        DATA_PERSISTENCE_DONE(2),
        DATA_MAINTENANCE_REQUIRED(3);

        PersistenceStatus(int id) {
            this.id = id;
        }

        private final int id;

        int getValue() {
            return this.id;
        }
    }

    /**
     * Both lists are filled from the same provider; appFolders drives copying, linking and
     * integrity checks, while dataFolders feeds status parsing and the restoreFolderLinks calls.
     */
    private final Collection<String> appFolders = new ArrayList<>();
    private final List<String> dataFolders = new ArrayList<>();

    private final String databaseName;
    private final String persistentPath;
    private final PersistenceStatus persistenceStatus;
    private final Logger2 logger;

    private final ShellService commandService;
    private final FileSystem fileSystem;
    private final FileManager fileCopier;
    private final AgentEnvironment environment;
    private final ResourceHelper scriptHelper;
    private final PersistentStorageHelper persistentStorage;
    private final AppUidProvider userIdProvider;
    private final ConfigurationSettings pathProvider;
    /**
     * Computed once in the constructor; false makes isPersistenceRequired false regardless of
     * status.
     */
    private final boolean isEnterpriseStorage;
    /**
     * Set only by a successful relink of an existing valid instance; a clean recreation leaves it
     * false.
     */
    private boolean relocated;

    @Inject
    public PersistentStorageRelocator(@PersistentPath final String databaseName,
                                      @ParentDirectory final String enterpriseRootUsr,
                                      final AgentEnvironment environment,
                                      final FileSystem fileSystem,
                                      final FileManager fileCopier,
                                      final Logger2 logger,
                                      final ShellService commandService,
                                      final ResourceHelper scriptHelper,
                                      final AppUidProvider userIdProvider,
                                      final PersistentStorageHelper persistentStorage,
                                      final AppFolderProvider folderRegistrar,
                                      final ConfigurationSettings pathProvider) {

        this.databaseName = databaseName;
        this.fileSystem = fileSystem;
        this.fileCopier = fileCopier;
        this.persistentPath = enterpriseRootUsr;
        this.logger = logger;
        this.commandService = commandService;
        this.environment = environment;
        this.scriptHelper = scriptHelper;
        this.userIdProvider = userIdProvider;
        this.persistentStorage = persistentStorage;
        this.pathProvider = pathProvider;
        // The folder lists must be filled before checkPersistenceStatus runs, because parsing
        // matches ls lines against dataFolders.
        folderRegistrar.addAppFolders(dataFolders);
        folderRegistrar.addAppFolders(appFolders);

        // The status is read once and never refreshed, so repeated applyReinforcement calls act on
        // the startup state.
        this.persistenceStatus = checkPersistenceStatus();
        // The root /enterprise/usr/mobicontrol bound by the Motorola storage module yields true.
        this.isEnterpriseStorage = getPersistentPath().startsWith("/enterprise");
    }

    /**
     * True only after applyReinforcement relinked an existing valid instance, until
     * resetReinforcement runs.
     */
    @Override
    public boolean isReinforcementRequired() {
        return relocated;
    }

    /**
     * E.g. DATA_PERSISTENCE_REQUIRED with root /enterprise/usr/mobicontrol gives true, as do new
     * and maintenance states; DATA_PERSISTENCE_DONE or a root outside /enterprise gives false.
     */
    @Override
    public boolean isPersistenceRequired() {
        return isEnterpriseStorage && (PersistenceStatus.DATA_PERSISTENCE_DONE != persistenceStatus);
    }

    /**
     * Maintenance only repairs folder links and returns before the permission update. Otherwise an
     * unpersisted instance is copied first, stopping on a copy error. The persistent area is then
     * either validated and relinked or wiped and recreated, and permissions are updated.
     */
    @Override
    public void applyReinforcement() {
        if (isDataMaintenanceRequired()) {
            persistentStorage.restoreFolderLinks(dataFolders, persistentPath, appFolders);
            return;
        } else {

            final String className = getClass().getCanonicalName();

            if (isDataPersistenceRequired()) {
                logger.debug("[%s][relocateStorage] upgrade from non persistent version, creating persistent instance ...", className);
                // A failed folder copy returns at once, leaving the original folders unlinked and
                // skipping the permission update.
                if (!copyDefaultToPersistentLocation()) {
                    return;
                }
            }

            // true also requests the database check; a failed write probe first triggers an
            // ownership attempt.
            if (isPersistentDataReady(true)) {
                logger.debug("[%s][relocateStorage] found accessible persistent instance ... ", className);
                // Ownership is retaken when the helper reports the path is not agent-owned, even
                // after a successful access check.
                if (!persistentStorage.isOwnedByAgent(persistentPath)) {
                    takePersistentDataOwnership();
                }
                logger.debug("[%s][relocateStorage] persistent instance - restore links  ... ", className);
                persistentStorage.restoreDatabaseLink(persistentPath);
                createAndLinkAppFolders();
                persistentStorage.restoreFolderLinks(dataFolders, persistentPath, appFolders);

                logger.debug("[%s][relocateStorage] persistent instance - restore success  ... ", className);
                setRelocated(true);
            } else {
                // An absent, inaccessible or database-less instance is deleted and recreated
                // empty; relocated stays false and the restoreFolderLinks step is not run here.
                cleanStorageRelocation();
            }

        }

        // Runs for both the relink and recreate paths.
        persistentStorage.updatePermissions(new File(getPersistentPath()));
    }

    @Override
    public void resetReinforcement() {
        setRelocated(false);
    }

    private void setRelocated(boolean relocated) {
        this.relocated = relocated;
    }

    /**
     * Any IOException while starting ls or reading its output leaves NEW_AGENT_INSTANCE, which
     * still counts as persistence required on enterprise storage.
     */
    private PersistenceStatus checkPersistenceStatus() {
        PersistenceStatus status = PersistenceStatus.NEW_AGENT_INSTANCE;

        try {
            // E.g. a data path /data/data/app/files lists /data/data/app, so the databases
            // directory and the sibling app folders appear as entries.
            final Process process = Runtime.getRuntime().exec("ls -l " + new File(pathProvider.getDataPath()).getParent());
            final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            try {
                status = parsePersistenceStatus(reader);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            logger.error("[%s][checkAgentPersistentStatus] - failed with err = %s", getClass(), e);
        }

        logger.debug("[%s][checkAgentPersistentStatus] agent data persistent status [%s]  ", getClass(), status.name());

        return status;
    }

    /**
     * Later matching lines override earlier ones, except that a symlinked data folder sets
     * DATA_MAINTENANCE_REQUIRED and stops reading. E.g. a line drwx ... databases gives
     * DATA_PERSISTENCE_REQUIRED, while lrwx ... databases -> ... gives DATA_PERSISTENCE_DONE.
     */
    private PersistenceStatus parsePersistenceStatus(final BufferedReader reader) throws IOException {
        PersistenceStatus status = PersistenceStatus.NEW_AGENT_INSTANCE;
        for (LineIterator lines = LineIterator.of(reader); lines.hasNext(); ) {
            final String line = lines.next();
            // A substring match on the whole line, so the name can match in a link target as well
            // as in the entry name.
            if (line.contains("databases")) {
                status = PersistenceStatus.DATA_PERSISTENCE_REQUIRED;
                if (isSymlinkLine(line)) {
                    status = PersistenceStatus.DATA_PERSISTENCE_DONE;
                }
            }
            // Matches when the line contains the last name component of any registered data
            // folder; a match that is not a symlink leaves the status unchanged.
            if (ArrayStream.from(dataFolders).anyMatch(new ItemFilter<Boolean, String>() {
                @Override
                public Boolean apply(final String st) {
                    return line.contains(new File(st).getName());
                }
            })) {
                // A symlinked data folder ends the scan with DATA_MAINTENANCE_REQUIRED, so no
                // later line can change it.
                if (isSymlinkLine(line)) {
                    status = PersistenceStatus.DATA_MAINTENANCE_REQUIRED;
                    break;
                }
            }
        }
        return status;
    }

    private static boolean isSymlinkLine(final String line) {
        return line.startsWith(SYMLINK_PREFIX);
    }

    private boolean isDataPersistenceRequired() {
        return PersistenceStatus.DATA_PERSISTENCE_REQUIRED == persistenceStatus;
    }

    private boolean isDataMaintenanceRequired() {
        return PersistenceStatus.DATA_MAINTENANCE_REQUIRED == persistenceStatus;
    }

    private String getPersistentPath() {
        return persistentPath;
    }

    /**
     * Cleans persistent agent data loacation and creates required symlinks.
     */
    private void cleanStorageRelocation() {
        final String className = getClass().getCanonicalName();
        logger.debug("[%s][doCleanStorageRelocation] start  ", className);
        removePersistentInstance();
        if (createPersistentDirs()) {
            persistentStorage.restoreDatabaseLink(persistentPath);
            createAndLinkAppFolders();
            logger.debug("[%s][doCleanStorageRelocation] finished ... success ", className);
        }
    }


    private boolean createPersistentDirs() {
        // mkdirs returns false if the directory already exists, e.g. when the preceding rm -r
        // failed, and then no links are created.
        return new File(persistentStorage.getDatabaseDirectory(persistentPath)).mkdirs();
    }

    private void removePersistentInstance() {
        logger.debug("[%s][removePersistentInstance] force remove legacy persistence instance ", getClass());
        // The shell result is ignored; a failed removal is only visible through
        // createPersistentDirs returning false.
        commandService.execute(String.format("rm -r %s", persistentPath));
    }

    private void createAndLinkAppFolders() {
        try {
            for (final String folder : appFolders) {
                final File src = new File(folder);
                final File dst = new File(getPersistentPath(), src.getName());
                // The original folder is deleted only once its persistent counterpart exists;
                // otherwise it is left untouched.
                if (dst.exists() || dst.mkdirs()) {
                    fileSystem.deleteRecursively(src);
                    // Recreates the original path as a link pointing to the folder under
                    // persistentPath.
                    final Process link = Runtime.getRuntime().exec("ln -s " + dst.getPath() + " " + src.getPath());
                    try {
                        link.waitFor();
                    } finally {
                        // destroy in finally releases the ln process even if waitFor is
                        // interrupted.
                        link.destroy();
                    }
                }
            }
        } catch (InterruptedException | IOException e) {
            logger.error("[%s][createAndLinkAppFolders] - failed with err = %s", getClass(), e);
        }
    }


    private boolean isPersistentDataReady(final boolean checkForIntegrity) {
        // Each check runs only if the previous one passed: existence, then write access with an
        // ownership attempt on failure, then the optional database check.
        return isTargetExist() && isPersistentTargetAccessible() && isIntegrityValid(checkForIntegrity);
    }


    private boolean takeDataAccessRight() {
        logger.debug("[%s][takeDataAccessRight] get persistent data access right ... ", getClass());
        takePersistentDataOwnership();
        // Re-probes after changing ownership; this result decides whether the data counts as
        // accessible.
        return isTargetAccessible();
    }

    private boolean checkPersistentDataIntegrity() {
        final String className = getClass().getCanonicalName();
        logger.debug("[%s][checkPersistentDataIntegrity] start checking ... ", className);

        final File db = new File(persistentStorage.getDatabaseDirectory(persistentPath), databaseName);
        final boolean result = db.exists();

        for (final String folder : appFolders) {
            if (!new File(getPersistentPath(), new File(folder).getName()).exists()) {
                logger.warn("[%s][checkPersistentDataIntegrity] folder [%s] missing, ignore ", className, folder);
            }
        }
        if (!result) {
            logger.error("[%s][checkPersistentDataIntegrity] database missing ... persistent data is INVALID", className);
        }
        logger.debug("[%s][checkPersistentDataIntegrity]  ... done ", className);

        return result;
    }


    private boolean isIntegrityValid(final boolean checkForIntegrity) {
        // false skips the check and counts as valid; the only caller in this class passes true.
        return !checkForIntegrity || checkPersistentDataIntegrity();
    }

    private boolean isPersistentTargetAccessible() {
        // Ownership is attempted only when the first write probe fails.
        return isTargetAccessible() || takeDataAccessRight();
    }

    private boolean isTargetExist() {
        boolean result = new File(getPersistentPath()).exists();

        logger.debug("[%s][isTargetExist] data persistent found = [%s]", getClass(), result);
        return result;
    }


    /**
     * Checks whether user has the rights to access agent persistent storage area.
     */
    private boolean isTargetAccessible() {
        try {
            final boolean result;
            final File check = new File(persistentStorage.getDatabaseDirectory(persistentPath), "check");
            // A leftover check file makes createNewFile return false, so the area is reported
            // inaccessible; a missing database directory makes it throw, and the method returns
            // false.
            result = check.createNewFile() && check.delete();


            logger.debug("[%s][isTargetAccessible] persistent data accessible  = [%s]", getClass(), result);
            return result;
        } catch (final IOException e) {
            logger.error("[%s][hasValidPersistentInstance] - failed to access persistent instance with err [%s]", getClass(), e);
        }
        return false;
    }

    /**
     * Takes ownership of persistent instance data.
     * <p/>
     * This method is called in case when data exists but not owned by the agent.
     */
    private void takePersistentDataOwnership() {
        logger.debug("[%s][takePersistentDataOwnership]  taking ownership ... start ", getClass());
        String ownerScriptPath = "";
        try {
            ownerScriptPath = persistentStorage.extractScript("moto_change_owner.sh", environment, scriptHelper);
            // Script arguments are the owner spec and persistentPath; the command's result is not
            // checked.
            commandService.execute(String.format("sh %s %s %s", ownerScriptPath, buildOwnerSpec(), persistentPath));
        } catch (final IOException e) {
            logger.debug("[%s][takePersistentDataOwnership] error: %s", getClass(), e);
        } finally {
            // An empty path means extraction failed before assignment, so there is no file to
            // delete.
            if (!StringUtils2.isEmpty(ownerScriptPath)) {
                final boolean isCleaned = new File(ownerScriptPath).delete();
                if (!isCleaned) {
                    logger.warn("[%s][takePersistentDataOwnership] file delete failed", getClass());
                }
            }
        }

        logger.debug("[%s][takePersistentDataOwnership]  taking ownership ... done ", getClass());
    }

    /**
     * E.g. uid 10045 gives 10045.10045, the same id as user and group.
     */
    private String buildOwnerSpec() {
        final String uid = String.valueOf(userIdProvider.getUid());
        return uid + "." + uid;
    }

    /**
     * Copy application folders to the persistence location. False when a folder failed to copy.
     */
    private boolean copyDefaultToPersistentLocation() {
        // Each app folder is copied under persistentPath by its last name component; the first
        // failure stops the loop and returns false, with earlier copies left in place.
        try {
            for (final String folder : appFolders) {
                final File src = new File(folder);
                fileCopier.copyRecursively(src, new File(getPersistentPath(), src.getName()));
            }
        } catch (final IOException e) {
            logger.error("[%s][copyDefaultToPersistentLocation] - copy folder: %s --> %s, err =[%s]", getClass(), pathProvider.getDataPath(), getPersistentPath(), e);
            return false;
        }
        return true;
    }
}
