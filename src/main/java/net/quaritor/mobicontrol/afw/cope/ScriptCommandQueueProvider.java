/*
 * Supplies the persistent queue of script commands, each a String array, kept in a tape file under
 * the agent's data directory. The path is fixed in the constructor, and every get builds a new
 * QueueFile and ObjectQueue over it. If the file cannot be opened, the error is logged and an
 * in-memory queue is returned, which does not survive a restart.
 */
package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.squareup.tape2.ObjectQueue;
import com.squareup.tape2.QueueFile;

/**
 * Provides the persistent queue of script commands.
 */
public class ScriptCommandQueueProvider implements Provider<ObjectQueue<String[]>> {
    private static final String queueFileName = "script_command_queue.tape";
    private static final Logger logger = LoggerFactory.getLogger(ScriptCommandQueueProvider.class);
    private final File queueFile;

    @Override
    public ObjectQueue<String[]> get() {
        return createQueue();
    }

    @Inject
    public ScriptCommandQueueProvider(final AgentEnvironment environment) {
        queueFile = new File(environment.getDataDirectory(), queueFileName);
    }

    public ObjectQueue<String[]> createQueue() {
        try {
            QueueFile prev = new QueueFile.Builder(queueFile).build();
            logger.debug("using Queue file: {}", prev);
            // Entries use Java serialization through StringArrayConverter rather than the JSON
            // converter used by the other queues.
            return ObjectQueue.create(prev, new StringArrayConverter());
        } catch (Exception e) {
            logger.error("Failed to create QueueFile", e);
        }

        return ObjectQueue.createInMemory(); // fallback queue
    }
}
