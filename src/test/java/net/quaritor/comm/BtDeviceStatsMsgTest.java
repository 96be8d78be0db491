package net.quaritor.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.comm.communication.processing.MCMessageQueue;
import net.quaritor.mobicontrol.datacollection.CollectionEntry;
import net.quaritor.mobicontrol.datacollection.DataCollectionManager;
import net.quaritor.mobicontrol.datacollection.item.CollectionItem;
import net.quaritor.mobicontrol.schedule.Schedule;

/**
 * A server's request for Bluetooth device statistics is answered with the collected items, then with
 * a response in the request's session.
 */
public class BtDeviceStatsMsgTest {

    @Test
    public void requestAnsweredWithCollectedItems() throws Exception {
        final CollectionEntry entry = new CollectionEntry(-41, 0, new NamedSchedule());
        final DataBuffer value = new DataBuffer();
        value.writeInt(7);
        final DataCollectionManager manager = new DataCollectionManager(null, null, null, null) {
            @Override
            public Set<CollectionEntry> getCollectedItems() {
                return Collections.singleton(entry);
            }

            @Override
            public List<CollectionItem> readItems(final CollectionEntry collectionEntry) {
                return Arrays.asList(new CollectionItem(collectionEntry, 1000L, value), new CollectionItem(collectionEntry, 2000L, value));
            }
        };
        final MCMessageQueue outgoing = new MCMessageQueue();
        outgoing.activate();
        final CommBinaryMsg request = new CommBinaryMsg(BinaryMessageType.DATA_COLLECTION, new byte[0]);
        request.setSessionId(77);

        new BtDeviceStatsMsg(outgoing, manager).process(new DataCollectionRequest(request));

        final CommBinaryMsg data = readBack(outgoing.take());
        assertEquals(BinaryMessageType.DATA_COLLECTION, data.getBinaryType());
        final DataBuffer payload = new DataBuffer(data.getPayload());
        assertEquals(DataCollectionType.BT_DEVICE_STATS.toInt(), payload.readInt());
        assertEquals(2, payload.readInt());
        assertEquals(-41, payload.readInt());
        assertEquals(1000L, payload.readLong());
        assertEquals(7, new DataBuffer(payload.readByteArray()).readInt());

        final CommBinaryMsg response = readBack(outgoing.take());
        assertTrue(response.isResponse());
        assertEquals(77, response.getSessionId());
    }

    private static CommBinaryMsg readBack(final DataBuffer frame) throws IOException {
        frame.rewind();
        final CommBinaryMsg message = new CommBinaryMsg();
        assertTrue(message.deserialize(frame));
        return message;
    }

    private static final class NamedSchedule implements Schedule {
        @Override
        public String getScheduleName() {
            return "bt";
        }

        @Override
        public boolean isRepeating() {
            return false;
        }

        @Override
        public boolean isDue(final long currentTime) {
            return false;
        }

        @Override
        public long nextRunTime(final long baseTime) {
            return 0;
        }
    }
}
