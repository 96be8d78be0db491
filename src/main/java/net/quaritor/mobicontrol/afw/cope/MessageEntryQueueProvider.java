/*
 * Supplies a queue of message entry items kept in a tape file under the agent's data directory.
 * Each get builds a new ObjectQueue over that file using GsonQueueConverter, and falls back to an
 * in-memory queue if the file cannot be opened.
 */
package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.squareup.tape2.ObjectQueue;
import com.squareup.tape2.QueueFile;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageEntryQueueProvider implements Provider<ObjectQueue<MessageEntryItemParcelable>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(MessageEntryQueueProvider.class);

    private static final String FILE_NAME = "message_center_queue.tape";

    private final File queueFile;

    @Override
    public ObjectQueue<MessageEntryItemParcelable> get() {
        return createQueue();
    }

    @Inject
    public MessageEntryQueueProvider(final AgentEnvironment agentEnvironment) {
        // Fixed at construction, so every queue this provider builds points at the same file.
        queueFile = new File(agentEnvironment.getDataDirectory(), FILE_NAME);
    }

    public ObjectQueue<MessageEntryItemParcelable> createQueue() {
        try {
            final QueueFile queue = new QueueFile.Builder(queueFile).build();
            LOGGER.debug("using Queue file: {}", queue);
            return ObjectQueue.create(queue, new GsonQueueConverter<>(MessageEntryItemParcelable.class));
        } catch (Exception e) {
            LOGGER.error("Failed to create QueueFile", e);
            // The fallback queue is not backed by the file, so its entries don't outlive the
            // process and the failure shows only in the log.
            return ObjectQueue.createInMemory();
        }
    }
}
