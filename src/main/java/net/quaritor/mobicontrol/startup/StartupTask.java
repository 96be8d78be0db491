package net.quaritor.mobicontrol.startup;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.concurrent.atomic.AtomicBoolean;

import net.quaritor.mobicontrol.MobiControlService;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The once-per-process work after the injector is built: announces
 * {@link #POST_STARTUP} on the message bus (the @EventName listeners of the agent wait for it) and
 * starts the agent service. Later startups of the UI do not repeat it.
 */
@Singleton
public class StartupTask {

    public static final String POST_STARTUP = "net.quaritor.mobicontrol.lifecycle.post_startup";

    private static final Logger LOG = LoggerFactory.getLogger(StartupTask.class);

    private final Context context;
    private final MessageBus messageBus;
    private final AtomicBoolean started = new AtomicBoolean();
    private final AtomicBoolean posted = new AtomicBoolean();

    @Inject
    public StartupTask(final Context context, final MessageBus messageBus) {
        this.context = context;
        this.messageBus = messageBus;
    }

    public void run() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        if (posted.compareAndSet(false, true)) {
            LOG.debug("Posting {}", POST_STARTUP);
            messageBus.sendMessage(Message2.create(POST_STARTUP));
        }
        try {
            context.startService(new Intent(context, MobiControlService.class));
        } catch (IllegalStateException e) {
            // Android 8+ refuses to start a service from the background; the next UI start retries.
            LOG.warn("Agent service not started", e);
            started.set(false);
        }
    }
}
