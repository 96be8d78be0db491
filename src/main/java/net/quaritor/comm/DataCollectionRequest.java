package net.quaritor.comm;

/**
 * The deployment server's request for collected data: the binary message (type 33) it came in,
 * answered by {@link DataCollectionSender#reply}.
 */
public class DataCollectionRequest {

    private final CommBinaryMsg request;

    public DataCollectionRequest(final CommBinaryMsg request) {
        this.request = request;
    }

    CommBinaryMsg getRequest() {
        return request;
    }
}
