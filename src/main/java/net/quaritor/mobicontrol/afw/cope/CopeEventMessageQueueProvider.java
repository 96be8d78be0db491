/*
 * Builds a tape2 ObjectQueue of CopeEventMessageParcelable entries backed by a file in the agent's
 * data directory, with each entry stored as JSON through GsonQueueConverter. The file path is
 * fixed at construction, and every get call opens a new QueueFile on it instead of caching one. If
 * opening fails, the error is logged and an in-memory queue is returned, whose entries do not
 * survive a restart.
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
 * Provides the persistent queue of {@link CopeEventMessageParcelable} instances.
 */
public class CopeEventMessageQueueProvider implements Provider<ObjectQueue<CopeEventMessageParcelable>> {
    private static final String queueFileName = "mirrored_event_messages_queue.tape";
    private static final Logger logger = LoggerFactory.getLogger(CopeEventMessageQueueProvider.class);
    private final File queueFile;

    @Override
    public ObjectQueue<CopeEventMessageParcelable> get() {
        return createQueue();
    }

    @Inject
    public CopeEventMessageQueueProvider(final AgentEnvironment environment) {
        queueFile = new File(environment.getDataDirectory(), queueFileName);
    }

    public ObjectQueue<CopeEventMessageParcelable> createQueue() {
        try {
            // QueueFile.Builder creates the file when it is absent and otherwise reopens it, so
            // entries left from earlier runs are read back.
            QueueFile prev = new QueueFile.Builder(queueFile).build();
            logger.debug("Using Queue file: {}", prev);
            return ObjectQueue.create(
                    prev,
                    new GsonQueueConverter<CopeEventMessageParcelable>(CopeEventMessageParcelable.class));
        } catch (Exception e) {
            logger.error("Failed to create QueueFile", e);
        }

        return ObjectQueue.createInMemory(); // fallback queue
    }
}
