/*
 * Routes each incoming file-transfer message to the saver for its transfer id. On the first
 * message of a transfer it creates and registers a saver with its own file store. Savers
 * deregister themselves when they finish or fail, so a later message with the same id starts a new
 * saver. Shutdown interrupts every saver's worker and empties the registry.
 */
package net.quaritor.comm.transfer;

import com.google.inject.Inject;

import java.util.HashMap;

import net.quaritor.comm.AgentMessage;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.environment.FileManager;
import net.quaritor.mobicontrol.environment.FileSystem;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.util.func.functions.ItemProcessor;

/**
 *This is top level entry point for file transfer handlers. This gets the
 * instance of the transfer handlers and keeps them in a map. Later whenever new
 * file transfer request comes over transfer id a savers is registered and
 * finally saves the file
 */
public class FileTransferManager implements FileTransferHandler {

    private final StringRetriever resources;
    private final AgentEnvironment environment;
    private final SettingsStore settings;
    private final CoreTaskScheduler eventLog;
    private final MessageBus messageBus;
    private final OutgoingConnection connection;
    private final FileSaverRegistry saverRegistry;

    private final FileSystem fileSystem;
    private final FileManager fileManager;

    @Inject
    public FileTransferManager(StringRetriever resource, AgentEnvironment agentEnvironment,
                               SettingsStore settingsStore, CoreTaskScheduler coreTaskScheduler, MessageBus messageBus,
                               OutgoingConnection connection, FileSystem fileSystem, FileManager fileManager) {
        this.resources = resource;
        this.environment = agentEnvironment;
        this.settings = settingsStore;
        this.eventLog = coreTaskScheduler;
        this.messageBus = messageBus;
        this.connection = connection;
        // Created here and shared with every saver; the savers remove their own entries from their
        // worker threads.
        this.saverRegistry = new FileSaverRegistry(new HashMap<String, FileSaver>());
        this.fileSystem = fileSystem;
        this.fileManager = fileManager;

    }

    @Override
    public synchronized void handle(AgentMessage msg) throws FileTransferException {
        // get the file saver instance from the transfer registry.
        FileSaver saver;
        // The transfer id serves as both the saver's file path and its registry key.
        final String saverKey = msg.getTransferId();

        // handle is synchronized, so two calls for a new id cannot both create a saver. A saver
        // built without storage throws from enqueue below and is deregistered.
        if (saverRegistry.containsSaver(saverKey)) {
            saver = saverRegistry.getSaver(saverKey);
        } else {
            saver = new FileSaver(this.resources, this.environment, this.settings, this.eventLog, saverKey, this.messageBus,
                    this.saverRegistry, saverKey, this.connection, fileSystem, fileManager,
                    createFileStore(saverKey));
            this.saverRegistry.putSaver(saverKey, saver);
        }

        //enque for worker thread
        saver.enqueue(msg);
    }

    @Override
    public synchronized void shutdown() {
        // Each worker is interrupted while the registry's lock is held. The workers' own
        // removeSaver calls wait for the loop to finish, and clearAll then drops any remaining
        // entries.
        this.saverRegistry.forEachSaver(new ItemProcessor<FileSaver>() {
            @Override
            public void process(FileSaver item) {
                item.stop();
            }
        });
        this.saverRegistry.clearAll();
    }

    /**
     * Ignores its argument and returns a fresh store for each saver. Being protected, it can be
     * overridden to supply another store.
     */
    protected FileStore createFileStore(final String filePath) {
        return new RandomAccessFileStore();
    }
}
