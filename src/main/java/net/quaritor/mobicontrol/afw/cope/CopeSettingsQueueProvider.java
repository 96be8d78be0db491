/*
 * Supplies the persistent queue of CopeSettingsParcelable entries, stored as JSON through
 * GsonQueueConverter in a tape file under the agent's data directory. The file location is
 * computed once in the constructor, and get builds a new QueueFile and ObjectQueue on that file
 * each time. If the file cannot be opened, an in-memory queue is returned after logging, and its
 * contents are lost on restart.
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
 * Provides the persistent queue of COPE settings.
 */
public class CopeSettingsQueueProvider implements Provider<ObjectQueue<CopeSettingsParcelable>> {
    private static final String queueFileName = "settings_queue.tape";
    private static final Logger logger = LoggerFactory.getLogger(CopeSettingsQueueProvider.class);
    private final File queueFile;

    @Override
    public ObjectQueue<CopeSettingsParcelable> get() {
        return createQueue();
    }

    @Inject
    public CopeSettingsQueueProvider(final AgentEnvironment environment) {
        queueFile = new File(environment.getDataDirectory(), queueFileName);
    }

    public ObjectQueue<CopeSettingsParcelable> createQueue() {
        // Any exception from building the file or wrapping it is caught, so callers always receive
        // a queue rather than an error.
        try {
            QueueFile prev = new QueueFile.Builder(queueFile).build();
            logger.debug("using Queue file: {}", prev);
            return ObjectQueue.create(
                    prev,
                    new GsonQueueConverter<CopeSettingsParcelable>(CopeSettingsParcelable.class));
        } catch (Exception e) {
            logger.error("Failed to create QueueFile", e);
        }

        return ObjectQueue.createInMemory(); // fallback queue
    }
}
