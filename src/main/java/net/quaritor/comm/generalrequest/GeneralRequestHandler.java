package net.quaritor.comm.generalrequest;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;

/**
 * Answers one type of general request (type 38).
 */
public interface GeneralRequestHandler {

    /**
     * @param request the data of the request
     * @return the data of the response
     */
    DataBuffer handle(DataBuffer request) throws IOException;
}
