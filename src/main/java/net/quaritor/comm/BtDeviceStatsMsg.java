/*
 * Answers a data collection request by sending the data collection manager's collected items over
 * the outgoing connection, tagged as Bluetooth device statistics. It then replies to that request.
 * The manager goes to the base class and is also kept here for that call.
 */
package net.quaritor.comm;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.datacollection.DataCollectionManager;

public class BtDeviceStatsMsg extends DataCollectionSender {

    private final DataCollectionManager dataCollector;

    @Inject
    BtDeviceStatsMsg(final OutgoingConnection messageSender, final DataCollectionManager dataCollector) {
        super(messageSender, dataCollector);
        this.dataCollector = dataCollector;
    }

    @Override
    public void process(final DataCollectionRequest dataCollectionRequest) throws IOException {
        // Send runs before reply, so the items are out before the request is answered.
        send(dataCollector.getCollectedItems(), DataCollectionType.BT_DEVICE_STATS);
        reply(dataCollectionRequest);
    }
}
