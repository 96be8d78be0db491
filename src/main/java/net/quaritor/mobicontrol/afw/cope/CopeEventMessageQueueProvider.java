package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the persistent queue of {@link CopeEventMessageParcelable} instances.
 */
public class CopeEventMessageQueueProvider implements Provider<com.h.b.c_2<CopeEventMessageParcelable>> {
    private static final String queueFileName = "mirrored_event_messages_queue.tape";
    private static final Logger logger = LoggerFactory.getLogger(CopeEventMessageQueueProvider.class);
    private final File queueFile;

    @Override
    public com.h.b.c_2<CopeEventMessageParcelable> get() {
        return createQueue();
    }

    @Inject
    public CopeEventMessageQueueProvider(final AgentEnvironment environment) {
        queueFile = new File(environment.getDataDirectory(), queueFileName);
    }

    public com.h.b.c_2<CopeEventMessageParcelable> createQueue() {
        try {
            com.h.b.d_2 prev = new com.h.b.d_2.a_2(queueFile).a();
            logger.debug("Using Queue file: {}", prev);
            return com.h.b.c_2.a(
                    prev,
                    new GsonQueueConverter<CopeEventMessageParcelable>(CopeEventMessageParcelable.class));
        } catch (Exception e) {
            logger.error("Failed to create QueueFile", e);
        }

        return com.h.b.c_2.d(); // fallback queue
    }
}
