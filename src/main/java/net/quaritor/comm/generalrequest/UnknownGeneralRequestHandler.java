package net.quaritor.comm.generalrequest;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Answers a general request of a type the agent does not know with an empty response.
 */
public class UnknownGeneralRequestHandler implements GeneralRequestHandler {

    private static final Logger LOG = LoggerFactory.getLogger(UnknownGeneralRequestHandler.class);

    @Inject
    public UnknownGeneralRequestHandler() {
    }

    @Override
    public DataBuffer handle(final DataBuffer request) {
        LOG.warn("unknown general request, {} bytes, answered empty", request.getLimit());
        return new DataBuffer();
    }
}
