/*
 * Turns a collected data source into an alert item. Subclasses supply the data through
 * createDataSource, and getAlertValue renders its payload as text according to its collection
 * type. The entry given to setCollectedItem is also used by createTask, which passes it and this
 * source to the injected TaskFactory. onStart and onStop are empty hooks that callers invoke
 * around scheduling.
 */
package net.quaritor.mobicontrol.datacollection;

import java.io.IOException;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.alert.item.AlertItem;

public abstract class CollectionAlertSource implements AlertItem {
    public final static String EMPTY_VALUE = "";
    private static final int FLAG_BYTE_LENGTH = 8;
    private CollectionEntry collectedItem;
    private final TaskFactory taskFactory;

    protected CollectionAlertSource(TaskFactory taskFactory) {
        this.taskFactory = taskFactory;
    }

    public void setCollectedItem(CollectionEntry collectedItem) {
        this.collectedItem = collectedItem;
    }

    protected CollectionEntry getCollectedItem() {
        return collectedItem;
    }

    @Override
    public String getAlertValue() throws MobiControlException {
        final CollectedData dataSource = createDataSource();
        final DataBuffer data = dataSource.getPayload();

        try {
            // Skips the first FLAG_BYTE_LENGTH (8) bytes, so the value is read starting at offset
            // 8 of the payload.
            data.setPosition(FLAG_BYTE_LENGTH);
            boolean oldBigEndian = data.isBigEndian();
            // Numbers are read little-endian. The buffer's previous byte order is saved first so
            // it can be put back before returning.
            data.setBigEndian(false);
            // Stays empty for any collection type that no case below matches.
            String result = EMPTY_VALUE;
            switch (dataSource.getType()) {
                case COLLECTION_TYPE_BYTE:
                    result = Byte.toString(data.readByte());
                    break;
                case COLLECTION_TYPE_BIGINT:
                    result = Long.toString(data.readLong());
                    break;
                case COLLECTION_TYPE_STRING:
                    // Strings are read with the buffer's original byte order, not little-endian.
                    data.setBigEndian(oldBigEndian);
                    result = data.readString();
                    break;
                case COLLECTION_TYPE_INT:
                    result = Integer.toString(data.readInt());
                    break;
            }
            // Puts back the byte order the buffer had before this call.
            data.setBigEndian(oldBigEndian);
            return result;
        } catch (IOException e) {
            throw new MobiControlException(e);
        }
    }

    public abstract CollectedData createDataSource() throws DataCollectionException;
    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Uses the entry most recently given to setCollectedItem, so that call must come first.
     * intervalMs is passed through unchanged as the task's interval.
     */
    public ItemCollectionTask createTask(final long intervalMs) {
        return taskFactory.createTask(collectedItem, this, intervalMs);
    }
}
