/*
 * Migrator whose takeOwnership step copies the parent-directory path into a temp_backup folder
 * beside the app's files directory, then copies it back over the original location. Everything
 * else is inherited from PersistenceMigrator, which receives every constructor dependency except
 * the Context. If either copy throws IOException, the temp_backup folder is deleted and the error
 * is logged instead of rethrown.
 */
package net.quaritor.mobicontrol.storage;

import android.content.Context;

import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.environment.FileManager;
import net.quaritor.mobicontrol.environment.FileSystem;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.service.ShellService;
import net.quaritor.mobicontrol.storage.db.AppFolderProvider;
import net.quaritor.mobicontrol.storage.db.PersistentStorageHelper;
import net.quaritor.mobicontrol.util.ConfigurationSettings;
import net.quaritor.mobicontrol.util.ResourceHelper;
import net.quaritor.mobicontrol.util.AppUidProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TempBackupOwnership extends PersistenceMigrator {
    private static final String TEMP_BACKUP_DIR = "temp_backup";
    private static final Logger LOGGER = LoggerFactory.getLogger(TempBackupOwnership.class);

    private final PersistentStorageHelper fileOperations;
    private final String dataPath;
    private final Context context;

    @Inject
    TempBackupOwnership(final Context context,
                        final @PersistentPath String dataPath,
                        final @ParentDirectory String databasePath,
                        final ShellService shellService,
                        final AgentEnvironment agentEnvironment,
                        final FileSystem fileSystem,
                        final FileManager fileManager,
                        final MessageBus messageBus,
                        final ResourceHelper resourceHelper,
                        final AppUidProvider appUidProvider,
                        final PersistentStorageHelper fileOperations,
                        final AppFolderProvider pathRegistry,
                        final ConfigurationSettings settings) {
        super(dataPath, databasePath, shellService, agentEnvironment, fileSystem, fileManager, messageBus, resourceHelper, appUidProvider, fileOperations, pathRegistry,
                settings);
        this.fileOperations = fileOperations;
        this.dataPath = databasePath;
        this.context = context;
    }

    @Override
    protected void takeOwnership() {
        try {
            LOGGER.debug("taking ownership ... start");
            // Copies out first and then back, so the original path is rewritten from the copy; the
            // second copy runs only if the first succeeds.
            fileOperations.copyFile(dataPath, getTempBackupPath());
            fileOperations.copyFile(getTempBackupPath(), dataPath);
            LOGGER.debug("taking ownership ... done");
        } catch (final IOException e) {
            // Removes the temp_backup folder, whether it is partial or complete, before the error
            // is logged.
            createTargetDirectory();
            LOGGER.error("failed to create temp backup", e);
        }
    }

    private String getTempBackupPath() {
        // Sibling of getFilesDir(): for files dir "/data/user/0/pkg/files" this gives
        // "/data/user/0/pkg/temp_backup".
        return context.getFilesDir().getParent() + File.separatorChar + TEMP_BACKUP_DIR;
    }

    private void createTargetDirectory(){
        fileOperations.deleteFolder(getTempBackupPath());
    }
}
