package net.quaritor.mobicontrol.afw.cope.state;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.squareup.tape2.ObjectQueue;
import com.squareup.tape2.QueueFile;

import java.io.File;

import net.quaritor.mobicontrol.afw.cope.GsonQueueConverter;
import net.quaritor.mobicontrol.environment.AgentEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Startup state queue provider.
 */
public class CopeStateQueueProvider implements Provider<ObjectQueue<CopeAgentStateParcelable>> {
    private static final Logger LOG = LoggerFactory.getLogger(CopeStateQueueProvider.class);

    private static final String QUEUE_FILE_NAME = "managed_device_startup_state_queue.tape";
    private final File queueFile;

    /**
     * Provides a queue to store {@link CopeAgentStateParcelable} objects
     *
     * @return {@link ObjectQueue}
     */
    @Override
    public ObjectQueue<CopeAgentStateParcelable> get() {
        return createQueue();
    }

    @Inject
    public CopeStateQueueProvider(AgentEnvironment environment) {
        queueFile = new File(environment.getDataDirectory(), QUEUE_FILE_NAME);
    }

    /**
     * Creates and returns file based queue, or an in-memory queue if the file cannot be opened.
     *
     * @return {@link ObjectQueue}
     */
    public ObjectQueue<CopeAgentStateParcelable> createQueue() {
        ObjectQueue<CopeAgentStateParcelable> queue;
        try {
            QueueFile tapeFile = new QueueFile.Builder(queueFile).build();
            LOG.debug("using Queue file: {}", tapeFile);
            queue = ObjectQueue.create(tapeFile, new GsonQueueConverter<>(CopeAgentStateParcelable.class));
        } catch (Exception e) {
            LOG.error("Failed to create QueueFile", e);
            queue = ObjectQueue.createInMemory();
        }
        return queue;
    }
}
