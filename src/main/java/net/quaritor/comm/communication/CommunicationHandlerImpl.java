package net.quaritor.comm.communication;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.agent.ConnectionHandler;
import net.quaritor.mobicontrol.log.Logger2;

/**
 * Keeps the deployment server connection up while the agent works through the server's jobs: start
 * asks for a connection, stop ends the connection start asked for. A stop with no start before it
 * in this process (the stored FINISHED state restored after startup) leaves the connection alone.
 */
@Singleton
public class CommunicationHandlerImpl implements JobProcessor {

    private final ConnectionHandler connectionHandler;
    private final Logger2 logger;
    private boolean started;

    @Inject
    public CommunicationHandlerImpl(final ConnectionHandler connectionHandler, final Logger2 logger) {
        this.connectionHandler = connectionHandler;
        this.logger = logger;
    }

    @Override
    public synchronized void start() {
        started = connectionHandler.connect(false);
        logger.debug("[CommunicationHandlerImpl][start] connect requested: %s", started);
    }

    @Override
    public synchronized void stop() {
        if (started) {
            started = false;
            logger.debug("[CommunicationHandlerImpl][stop] disconnect requested: %s", connectionHandler.disconnectSilently());
        }
    }
}
