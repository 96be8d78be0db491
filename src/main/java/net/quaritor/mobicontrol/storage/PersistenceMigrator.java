/*
 * Moves the agent's database and app data folders to persistentPath, replaces the originals with
 * symbolic links, and broadcasts that relocation is done. applyStartupState picks the work from a
 * PersistenceState: maintenance only repairs folder links, while new or unpersisted instances are
 * first copied over. Next, an instance that exists, is writable and holds the database gets its
 * links restored; in any other case persistentPath is wiped and recreated empty. Ownership is
 * taken with an extracted shell script when the data is not writable or not owned by the agent.
 * The folder list is filled by AppFolderProvider at construction and shared by every step.
 */
package net.quaritor.mobicontrol.storage;

import android.text.TextUtils;

import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.environment.FileManager;
import net.quaritor.mobicontrol.environment.FileSystem;
import net.quaritor.mobicontrol.messagebus.IntentFlags;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.service.ShellService;
import net.quaritor.mobicontrol.storage.db.AppFolderProvider;
import net.quaritor.mobicontrol.storage.db.PersistentStorageHelper;
import net.quaritor.mobicontrol.util.AppUidProvider;
import net.quaritor.mobicontrol.util.ConfigurationSettings;
import net.quaritor.mobicontrol.util.ResourceHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class PersistenceMigrator {
    private static final Logger log = LoggerFactory.getLogger(PersistenceMigrator.class);

    /**
     * Each entry is a source folder path; its last name component names the matching folder under
     * persistentPath.
     */
    private final Collection<String> dataFolders = new ArrayList<>();
    private final String persistentPath;
    private final String databaseName;
    private final ShellService shellService;
    private final FileSystem fileSystem;
    private final FileManager fileCopier;
    private final AgentEnvironment environment;
    private final ResourceHelper resourceHelper;
    private final AppUidProvider uidProvider;
    private final PersistentStorageHelper storageHelper;
    private final ConfigurationSettings pathProvider;
    private final MessageBus broadcaster;

    @Inject
    PersistenceMigrator(@PersistentPath final String databaseName,
                        @ParentDirectory final String persistentPath,
                        final ShellService shellService,
                        final AgentEnvironment environment,
                        final FileSystem fileSystem,
                        final FileManager fileCopier,
                        final MessageBus broadcaster,
                        final ResourceHelper resourceHelper,
                        final AppUidProvider uidProvider,
                        final PersistentStorageHelper storageHelper,
                        final AppFolderProvider folderRegistrar,
                        final ConfigurationSettings pathProvider) {
        this.databaseName = databaseName;
        this.shellService = shellService;
        this.fileSystem = fileSystem;
        this.fileCopier = fileCopier;
        this.persistentPath = persistentPath;
        this.environment = environment;
        this.resourceHelper = resourceHelper;
        this.uidProvider = uidProvider;
        this.storageHelper = storageHelper;
        this.pathProvider = pathProvider;
        this.broadcaster = broadcaster;
        // Fills dataFolders once; every later copy, link and integrity step works on this list.
        folderRegistrar.addAppFolders(dataFolders);
    }

    /**
     * Returns true only when an existing persistent instance passed validation and its links were
     * restored. A recreated instance returns false. The maintenance branch also returns false, and
     * it skips the permission update and the broadcast.
     */
    public boolean applyStartupState(final PersistenceState state, final List<String> auxiliaryFolders) {
        boolean result = false;
        if (PersistenceState.DATA_MAINTENANCE_REQUIRED == state) {
            // Maintenance only repairs the auxiliary folder links; nothing is copied or validated.
            storageHelper.restoreFolderLinks(auxiliaryFolders, persistentPath, dataFolders);
            return false;
        } else {
            if (PersistenceState.NEW_AGENT_INSTANCE == state || PersistenceState.DATA_PERSISTENCE_REQUIRED == state) {
                log.debug("upgrade from non persistent version, creating persistent instance ...");
                // Folders are copied before the database; both copies log IO errors and carry on,
                // so the validation below decides whether the result is usable.
                copyFolders(dataFolders);
                copyDatabase();
            }
            // Validation may itself take ownership when the write probe fails; an instance that
            // fails validation is removed and recreated.
            if (isPersistentInstanceValid()) {
                log.debug("found accessible persistent instance ... ");
                // Ownership is taken again when the helper reports the path is not agent-owned,
                // even after validation succeeded.
                if (!storageHelper.isOwnedByAgent(persistentPath)) {
                    takeOwnership();
                }
                log.debug("persistent instance - restore links  ... ");
                storageHelper.restoreDatabaseLink(persistentPath);
                linkFolders();
                storageHelper.restoreFolderLinks(auxiliaryFolders, persistentPath, dataFolders);
                log.debug("persistent instance - restore success  ... ");
                result = true;
            } else {
                // Any non-maintenance state lands here when validation fails, including
                // DATA_PERSISTENCE_DONE, which deletes persistentPath and starts an empty instance
                // without the old data.
                createPersistentInstance(auxiliaryFolders);
            }
        }

        // Permissions are updated on both the restore and recreate paths, even if recreation could
        // not create the directory.
        storageHelper.updatePermissions(new File(persistentPath));
        // Broadcast with default intent flags on both paths; the maintenance branch has already
        // returned.
        broadcastRelocationDone();

        return result;
    }

    private void broadcastRelocationDone() {
        broadcaster.postMessage(Message2.forDestination("net.quaritor.mobicontrol.ZEBRA_RELOCATION_DONE"), IntentFlags.defaults());
    }


    /**
     * Creates persistent agent instance.
     */
    private void createPersistentInstance(final List<String> auxiliaryFolders) {
        log.debug("start  ");
        // Deletes persistentPath through the shell first, so mkdirs below returns true only if it
        // really created the directory.
        removeLegacyInstance();
        // If the directory still existed or could not be made, mkdirs returns false and no links
        // are created.
        if (createTargetDirectory()) {
            storageHelper.restoreDatabaseLink(persistentPath);
            linkFolders();
            storageHelper.restoreFolderLinks(auxiliaryFolders, persistentPath, dataFolders);
            log.debug("finished ... success ");
        }
    }

    private boolean createTargetDirectory() {
        boolean created = new File(storageHelper.getDatabaseDirectory(persistentPath)).mkdirs();

        log.debug("Target database:{} ,is created:{}", pathProvider.getDataPath(), created);
        return created;
    }

    private void removeLegacyInstance() {
        log.debug("force remove legacy persistence instance ");
        // The shell result is only logged; a failed removal shows up as createTargetDirectory
        // returning false.
        boolean result = shellService.execute(String.format("rm -r %s", persistentPath));
        log.debug("result:{} ", result);
    }

    /**
     * For each data folder, ensures its counterpart under persistentPath exists, deletes the
     * original and replaces it with a symlink, e.g. a folder .../files becomes a link to
     * persistentPath/files. The first IO or interrupt error stops the loop, leaving later folders
     * as they were.
     */
    private void linkFolders() {
        try {
            for (final String folder : dataFolders) {
                final File src = new File(folder);
                final File dst = new File(persistentPath, src.getName());
                // The original is deleted only after the target directory exists or was created;
                // if mkdirs fails the folder is left untouched.
                if (dst.exists() || dst.mkdirs()) {
                    fileSystem.deleteRecursively(src);
                    // waitFor blocks until ln finishes, so each link exists before the next folder
                    // is handled; the exit code is ignored.
                    Runtime.getRuntime().exec("ln -s " + dst.getPath() + " " + src.getPath()).waitFor();
                }
            }
        } catch (InterruptedException e) {
            log.error("failed with err", e);
        } catch (IOException e) {
            log.error("failed with err", e);
        }
    }

    private boolean isPersistentInstanceValid() {
        // Short-circuits: the database check runs only when the path exists and is writable.
        return isPersistentDataUsable() && checkDatabaseIntegrity();
    }


    private boolean isPersistentDataUsable() {
        // Ownership is attempted only when the path exists but the write probe fails; a missing
        // path returns false without touching ownership.
        return isPersistentPathPresent() && (isDataAccessible() || grantDataAccess());
    }



    private boolean grantDataAccess() {
        log.debug("get persistent data access right ... ");
        takeOwnership();
        final boolean b = isDataAccessible();
        log.debug("get persistent data access right ... ");
        return b;
    }

    private boolean checkDatabaseIntegrity() {
        log.debug("start checking ... ");
        // Only the database file decides validity; missing folders are logged but tolerated.
        boolean result = new File(storageHelper.getDatabaseDirectory(persistentPath), databaseName).exists();
        for (final String folder : dataFolders) {
            if (!new File(persistentPath, new File(folder).getName()).exists()) {
                log.warn("folder [{}] missing, ignore ", folder);
            }
        }
        if (!result) {
            log.error("database missing ... persistent data is INVALID");
        }
        log.debug("... done ");
        return result;
    }

    private boolean isPersistentPathPresent() {
        boolean result = new File(persistentPath).exists();
        log.debug("data persistent found = [{}]", result);
        return result;
    }

    /**
     * Checks whether user has the rights to access agent persistent storage area.
     */
    private boolean isDataAccessible() {
        try {
            File persistentDataPlaceholder = new File(storageHelper.getDatabaseDirectory(persistentPath), "check");
            // Probes write access by creating and deleting a file named check in the database
            // directory. A leftover check file makes createNewFile return false, so the area reads
            // as inaccessible. A missing directory makes it throw, which also returns false.
            boolean accessible = persistentDataPlaceholder.createNewFile() && persistentDataPlaceholder.delete();

            log.debug("persistent data accessible  = [{}]", accessible);
            return accessible;
        } catch (final IOException e) {
            log.error("failed to access persistent instance with err", e);
            return false;
        }
    }

    /**
     * Takes ownership of persistent instance data.
     *
     * This method is called in case when data exists but not owned by the agent.
     */
    protected void takeOwnership() {
        log.debug("taking ownership ... start ");
        // Starts empty so the finally block can tell whether extraction produced a script to
        // delete.
        String ownerScriptPath = "";
        try {
            ownerScriptPath = storageHelper.extractScript("moto_change_owner.sh", environment, resourceHelper);
            final String uid = String.valueOf(uidProvider.getUid());
            // The agent's uid is used as both user and group, e.g. uid 10123 gives 10123.10123.
            final String owner = uid + "." + uid;
            // The script receives the owner spec and persistentPath as arguments; its result is
            // only logged.
            final boolean result = shellService.execute(String.format("sh %s %s %s", ownerScriptPath, owner, persistentPath));
            log.debug("result :{}", result);
        } catch (final IOException e) {
            log.debug("error", e);
        } finally {
            // The extracted script is removed whether or not the shell call succeeded.
            if (!TextUtils.isEmpty(ownerScriptPath)) {
                final boolean isCleaned = new File(ownerScriptPath).delete();
                log.debug("file deleted:{} ", isCleaned);
            }
        }

        log.debug("taking ownership ... done ");
    }

    /**
     * Copy application folders to the persistence location.
     */
    private void copyFolders(final Iterable<String> folders) {
        try {
            for (final String folder : folders) {
                File src = new File(folder);
                // Each folder is copied under persistentPath by its last name component; the first
                // IOException ends the loop and later folders are skipped.
                fileCopier.copyRecursively(src, new File(persistentPath, src.getName()));
            }
        } catch (final IOException e) {
            log.error("copy folder: {} --> {}, err =[{}]", pathProvider.getDataPath(), persistentPath, e);
        }
    }

    /**
     * Copies database onto persistence location.
     */
    private void copyDatabase() {
        final String dbPath = pathProvider.getDatabaseFilePath();
        // The same file that checkDatabaseIntegrity tests: the database directory for
        // persistentPath plus databaseName.
        final String persistentDbPath = storageHelper.getDatabaseDirectory(persistentPath) + File.separatorChar + databaseName;

        try {
            File sourceDb = new File(dbPath);
            File targetDb = new File(persistentDbPath);
            // Copies only when a source exists and the target does not, so copyDatabase never
            // overwrites an existing persistent database; a missing source also takes the first
            // branch.
            boolean shouldCopyDb = sourceDb.exists() && !targetDb.exists();
            if (!shouldCopyDb) {
                log.debug("target db exists ");
            } else {
                log.debug("copying database file src {}, dest {} ", dbPath, persistentDbPath);
                fileCopier.copyFile(dbPath, persistentDbPath);
            }

        } catch (final IOException e) {
            log.error("copy database: {} --> {}, err =[{}]", dbPath, persistentDbPath, e);
        }
    }
}
