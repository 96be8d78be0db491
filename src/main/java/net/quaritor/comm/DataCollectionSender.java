package net.quaritor.comm;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.datacollection.CollectionEntry;
import net.quaritor.mobicontrol.datacollection.DataCollectionManager;
import net.quaritor.mobicontrol.datacollection.item.CollectionItem;

/**
 * Answers a deployment server's request for collected data. The data goes as a binary message
 * (type 33, {@link BinaryMessageType#DATA_COLLECTION}) whose payload is: int data type, int item
 * count, then per item int collector id, long timestamp, sized bytes of the collected value.
 */
public abstract class DataCollectionSender {

    private final OutgoingConnection connection;
    private final DataCollectionManager manager;

    protected DataCollectionSender(final OutgoingConnection connection, final DataCollectionManager manager) {
        this.connection = connection;
        this.manager = manager;
    }

    public abstract void process(DataCollectionRequest request) throws IOException;

    /** Sends what was collected for the given entries. */
    protected void send(final Set<CollectionEntry> entries, final DataCollectionType type) throws IOException {
        final DataBuffer items = new DataBuffer();
        int count = 0;
        for (final CollectionEntry entry : entries) {
            final List<CollectionItem> collected = manager.readItems(entry);
            for (final CollectionItem item : collected) {
                items.writeInt(entry.getCollectorId());
                items.writeLong(item.getTimestamp());
                items.writeBuffer(item.getBuffer());
                count++;
            }
        }
        final DataBuffer payload = new DataBuffer();
        payload.writeInt(type.toInt());
        payload.writeInt(count);
        payload.writeBytes(items.toByteArray(), 0, items.getLimit());
        connection.sendMessage(new CommBinaryMsg(BinaryMessageType.DATA_COLLECTION,
                Arrays.copyOf(payload.toByteArray(), payload.getLimit())));
    }

    /** Tells the server its request was answered: an empty response in the request's session. */
    protected void reply(final DataCollectionRequest request) throws IOException {
        final CommBinaryMsg response = new CommBinaryMsg(request.getRequest().getBinaryType(), new byte[0]);
        response.setSessionId(request.getRequest().getSessionId());
        response.setResponse();
        connection.sendMessage(response);
    }
}
