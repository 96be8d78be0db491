package net.quaritor.comm.handlers;

import com.google.inject.Injector;

import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.quaritor.comm.BinaryMessageStrategy;
import net.quaritor.comm.BinaryMessageType;
import net.quaritor.comm.CommBinaryMsg;
import net.quaritor.comm.CommException;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;

/**
 * Hands a binary message (type 33) to the strategy bound for its sub-type.
 */
public class BinaryMessageHandler extends MessageHandlerBase {

    private static final Logger LOG = LoggerFactory.getLogger(BinaryMessageHandler.class);

    private final Map<BinaryMessageType, Class<? extends BinaryMessageStrategy>> strategies;
    private final Injector injector;

    @Inject
    public BinaryMessageHandler(final OutgoingConnection connection,
                                final Map<BinaryMessageType, Class<? extends BinaryMessageStrategy>> strategies,
                                final Injector injector) {
        super(connection);
        this.strategies = strategies;
        this.injector = injector;
    }

    @Override
    public void handle(final CommMsg message) throws CommException {
        final CommBinaryMsg binary = (CommBinaryMsg) message;
        final Class<? extends BinaryMessageStrategy> strategy = strategies.get(binary.getBinaryType());
        if (strategy == null) {
            LOG.warn("no strategy for binary message type {}", binary.getBinaryType());
            return;
        }
        injector.getInstance(strategy).handle(binary);
    }
}
