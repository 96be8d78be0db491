package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the persistent queue of COPE settings.
 */
public class CopeSettingsQueueProvider implements Provider<com.h.b.c_2<CopeSettingsParcelable>> {
    private static final String queueFileName = "settings_queue.tape";
    private static final Logger logger = LoggerFactory.getLogger(CopeSettingsQueueProvider.class);
    private final File queueFile;

    @Override
    public com.h.b.c_2<CopeSettingsParcelable> get() {
        return createQueue();
    }

    @Inject
    public CopeSettingsQueueProvider(final AgentEnvironment environment) {
        queueFile = new File(environment.getDataDirectory(), queueFileName);
    }

    public com.h.b.c_2<CopeSettingsParcelable> createQueue() {
        try {
            com.h.b.d_2 prev = new com.h.b.d_2.a_2(queueFile).a();
            logger.debug("using Queue file: {}", prev);
            return com.h.b.c_2.a(
                    prev,
                    new GsonQueueConverter<CopeSettingsParcelable>(CopeSettingsParcelable.class));
        } catch (Exception e) {
            logger.error("Failed to create QueueFile", e);
        }

        return com.h.b.c_2.d(); // fallback queue
    }
}
