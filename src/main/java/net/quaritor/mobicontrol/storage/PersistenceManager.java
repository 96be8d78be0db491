/*
 * Works out how the agent's data folder is laid out on disk and tracks whether a reinforcement
 * step is pending. The state comes from running ls -l on the parent of the configured data path
 * and passing each output line through updateState. updateState looks for a databases entry and
 * for link entries named like the registered app folders. The state found at construction is kept
 * in initialState and drives isPersistenceRequired and applyReinforcement, while
 * isReinforcementRequired scans again on every call.
 */
package net.quaritor.mobicontrol.storage;

import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.packager.FileListingUtils;
import net.quaritor.mobicontrol.storage.db.AppFolderProvider;
import net.quaritor.mobicontrol.util.ConfigurationSettings;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersistenceManager implements Persistence {
    private static final Logger LOGGER = LoggerFactory.getLogger(PersistenceManager.class);
    /**
     * Filled by the AppFolderProvider in the constructor; the same list object is later matched
     * against listing lines and handed to the migrator.
     */
    private final List<String> appFolders = new ArrayList<>();
    /**
     * Starts as not required; only applyReinforcement raises it and only resetReinforcement lowers
     * it.
     */
    private ReinforcementFeature reinforcementState = ReinforcementFeature.FEATURE_REINFORCEMENT_NOT_REQUIRED;
    /**
     * Only its prefix is checked; it is not the directory that gets listed.
     */
    private final String dataPath;
    private final ConfigurationSettings storagePathProvider;
    private final PersistenceMigrator persistenceRecovery;
    private final PersistenceState initialState;

    @Inject
    public PersistenceManager(final @ParentDirectory String persistentDataPath,
                              final AppFolderProvider pathRegistry,
                              final ConfigurationSettings storagePathProvider,
                              final PersistenceMigrator persistenceRecovery) {
        this.dataPath = persistentDataPath;
        this.storagePathProvider = storagePathProvider;
        this.persistenceRecovery = persistenceRecovery;
        // Must come before the scan below, because updateState matches listing lines against
        // appFolders.
        pathRegistry.addAppFolders(appFolders);
        // Scanned once here, so later changes on disk do not alter initialState.
        this.initialState = detectPersistenceState();
    }

    @Override
    public boolean isReinforcementRequired() {
        // Needs both the flag set by applyReinforcement and a fresh scan, run on every call, that
        // reports DATA_PERSISTENCE_DONE.
        return PersistenceState.DATA_PERSISTENCE_DONE == detectPersistenceState() && ReinforcementFeature.FEATURE_REINFORCEMENT_REQUIRED == reinforcementState;
    }

    @Override
    public boolean isPersistenceRequired() {
        // Example: dataPath "/enterprise/usr" with initialState NEW_AGENT_INSTANCE gives true; a
        // path not starting with "/enterprise", or an initial state of DATA_PERSISTENCE_DONE,
        // gives false.
        return dataPath.startsWith("/enterprise") && PersistenceState.DATA_PERSISTENCE_DONE != initialState;
    }

    @Override
    public void applyReinforcement() {
        // A false result from the migrator leaves the flag unchanged, so an earlier REQUIRED value
        // stays.
        if (persistenceRecovery.applyStartupState(initialState, appFolders)) {
            reinforcementState = ReinforcementFeature.FEATURE_REINFORCEMENT_REQUIRED;
        }
    }

    private PersistenceState detectPersistenceState() {
        // Stays NEW_AGENT_INSTANCE when the listing has no lines or exec throws.
        PersistenceState status = PersistenceState.NEW_AGENT_INSTANCE;
        try {
            // Lists the parent of storagePathProvider's data path, not dataPath.
            final Process process = Runtime.getRuntime().exec("ls -l " + new File(storagePathProvider.getDataPath()).getParent());
            final BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line = input.readLine();
                // Stopping at DATA_MAINTENANCE_REQUIRED keeps a later databases line from
                // overwriting it; any other state can still change on a later line.
                while (line != null && PersistenceState.DATA_MAINTENANCE_REQUIRED != status) {
                    status = updateState(status, line);
                    line = input.readLine();
                }
            } finally {
                // The inner finally makes destroy run even when closing a stream throws.
                try {
                    input.close();
                    process.getErrorStream().close();
                    process.getOutputStream().close();
                } finally {
                    process.destroy();
                }
            }
        } catch (final IOException err) {
            // The failure is only logged, and the state reached so far is returned.
            LOGGER.error("failed with err", err);
        }
        LOGGER.debug("agent data persistent status [{}]  ", status.name());
        return status;
    }

    private PersistenceState updateState(PersistenceState status, String line) {
        // Example: a databases line that isLinkEntry accepts gives DATA_PERSISTENCE_DONE, one it
        // rejects gives DATA_PERSISTENCE_REQUIRED, and other lines keep the incoming status.
        if (line.contains("databases") && FileListingUtils.isLinkEntry(line)) {
            status = PersistenceState.DATA_PERSISTENCE_DONE;
        } else if (line.contains("databases")) {
            status = PersistenceState.DATA_PERSISTENCE_REQUIRED;
        }
        // Runs after the databases test and overrides it: a link line naming an app folder gives
        // DATA_MAINTENANCE_REQUIRED even if it also contains databases.
        if (ArrayStream.of(appFolders).anyMatch(s -> matchesFileName(line, s)) && FileListingUtils.isLinkEntry(line)) {
            status = PersistenceState.DATA_MAINTENANCE_REQUIRED;
        }
        return status;
    }

    private static Boolean matchesFileName(final String line, final String path) {
        // Substring test on the last path component only, so folder "/x/files" matches any line
        // containing "files".
        return line.contains(new File(path).getName());
    }

    @Override
    public void resetReinforcement() {
        reinforcementState = ReinforcementFeature.FEATURE_REINFORCEMENT_NOT_REQUIRED;
    }
}
