package net.quaritor.mobicontrol.datacollection.item.traffic;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.datacollection.CollectedData;
import net.quaritor.mobicontrol.datacollection.CollectionAlertSource;
import net.quaritor.mobicontrol.datacollection.DataCollectionException;
import net.quaritor.mobicontrol.datacollection.ItemCollectionTask;
import net.quaritor.mobicontrol.datacollection.TaskFactory;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.NetworkType;

/**
 * The items of the server's TEM rules: per-application traffic on the network the item id names
 * by its server code (1 cellular at home, 2 roaming). Scheduling the item starts the
 * {@link TrafficMonitor}; each collection takes the usage it recorded since the last report.
 */
public class TrafficItemSource extends CollectionAlertSource {

    private final TrafficMonitor trafficMonitor;

    @Inject
    public TrafficItemSource(final TaskFactory taskFactory, final TrafficMonitor trafficMonitor) {
        super(taskFactory);
        this.trafficMonitor = trafficMonitor;
    }

    @Override
    public ItemCollectionTask createTask(final long intervalMs) {
        trafficMonitor.start(getNetworkType());
        return super.createTask(intervalMs);
    }

    @Override
    public CollectedData createDataSource() throws DataCollectionException {
        return new CollectedData(CollectedData.CollectionType.COLLECTION_TYPE_STRING,
                trafficMonitor.collectUsage(getNetworkType()));
    }

    private NetworkType getNetworkType() {
        final int code = getCollectedItem().getCollectorId();
        for (final NetworkType type : NetworkType.values()) {
            if (type.toDsValue() == code) {
                return type;
            }
        }
        return NetworkType.UNKNOWN;
    }
}
