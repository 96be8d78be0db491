package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the persistent queue of COPE inside agent messages.
 */
public class CopeMessageQueueProvider implements Provider<com.h.b.c_2<CopeMessageParcelable>> {
    private static final String queueFileName = "cope_inside_agent_message_queue.tape";
    private static final Logger logger = LoggerFactory.getLogger(CopeMessageQueueProvider.class);
    private final File queueFile;

    @Override
    public com.h.b.c_2<CopeMessageParcelable> get() {
        return createQueue();
    }

    @Inject
    public CopeMessageQueueProvider(final AgentEnvironment environment) {
        queueFile = new File(environment.getDataDirectory(), queueFileName);
    }

    public com.h.b.c_2<CopeMessageParcelable> createQueue() {
        try {
            com.h.b.d_2 prev = new com.h.b.d_2.a_2(queueFile).a();
            logger.debug("using Queue file: {}", prev);
            return com.h.b.c_2.a(
                    prev,
                    new GsonQueueConverter<CopeMessageParcelable>(CopeMessageParcelable.class));
        } catch (Exception e) {
            logger.error("Failed to create QueueFile", e);
        }

        return com.h.b.c_2.d(); // fallback queue
    }
}
