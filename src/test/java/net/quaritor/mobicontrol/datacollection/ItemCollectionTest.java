package net.quaritor.mobicontrol.datacollection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.datacollection.item.CollectionItem;
import net.quaritor.mobicontrol.schedule.PeriodicSchedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A scheduled collection reads its source and stores the sample in the collected-data store.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemCollectionTest {

    @Test
    public void scheduledRunStoresTheSampleAndTheAlertValueIsReadLittleEndian() throws Exception {
        final DbDataSink sink = new DbDataSink(RuntimeEnvironment.getApplication());
        final TaskFactoryImpl taskFactory = new TaskFactoryImpl(sink, Runnable::run);
        final CollectionEntry entry = new CollectionEntry(3, 0, new PeriodicSchedule("battery", 0, Long.MAX_VALUE, 60000, true));
        final CollectionAlertSource source = new CollectionAlertSource(taskFactory) {
            @Override
            public CollectedData createDataSource() {
                final DataBuffer payload = new DataBuffer(false);
                payload.writeLong(0);  // flag header
                payload.writeInt(42);
                return new CollectedData(CollectedData.CollectionType.COLLECTION_TYPE_INT, payload);
            }
        };
        source.setCollectedItem(entry);

        source.createTask(2048).execute();

        final List<CollectionItem> stored = sink.readItems(entry);
        // the task stores each sample once
        assertEquals(1, stored.size());
        final DataBuffer expected = source.createDataSource().getPayload();
        final DataBuffer storedBuffer = stored.get(0).getBuffer();
        assertArrayEquals(Arrays.copyOf(expected.getData(), expected.getLimit()),
                Arrays.copyOf(storedBuffer.getData(), storedBuffer.getLimit()));
        assertTrue(stored.get(0).getTimestamp() > 0);
        assertEquals("42", source.getAlertValue());

        // another item's samples are kept apart, and a wipe clears the store
        assertTrue(sink.readItems(new CollectionEntry(4, 0, entry.getSchedule())).isEmpty());
        sink.clear();
        assertTrue(sink.readItems(entry).isEmpty());
    }
}
