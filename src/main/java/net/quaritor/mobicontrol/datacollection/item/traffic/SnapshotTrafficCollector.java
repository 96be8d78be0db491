/*
 * Variant of the traffic collector that records a snapshot when cellular data comes up and calls
 * collect() when cellular or tethering goes down. The base class collects on connect instead. The
 * base class still decides when these hooks run, from connectivity broadcasts, and still starts
 * the periodic thread on the first cellular network. Whether periodic and shutdown collection
 * happen is decided here from the live ConnectivityManager state, not from the network type the
 * base class tracks.
 */
package net.quaritor.mobicontrol.datacollection.item.traffic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.datacollection.item.traffic.collector.DeviceTrafficCollector;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.NetworkTypeResolver;
import net.quaritor.mobicontrol.datacollection.item.traffic.helpers.TrafficReporter;
import net.quaritor.mobicontrol.datacollection.item.traffic.network.NetworkTypes;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.AutoRegistered;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Traffic collector that stores snapshots and calculates diffs between them.
 */
@AutoRegistered
public class SnapshotTrafficCollector extends TrafficCollector {

    private static final Logger logger = LoggerFactory.getLogger(SnapshotTrafficCollector.class);
    /**
     * A separate reference to the connectivity service, because the base class keeps its own copy
     * private; it is used only by isCurrentNetworkSupported.
     */
    private final ConnectivityManager connectivityManager2;

    @Inject
    public SnapshotTrafficCollector(Context context, NetworkTypeResolver networkProvider, MessageBus messageBus,
                                    TrafficReporter snapshotStore, DeviceTrafficCollector trafficStore) {

        super(context, networkProvider, messageBus, snapshotStore, trafficStore);
        this.connectivityManager2 = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Runs on the first cellular network, just before the periodic thread starts, so here the
     * starting point is a stored snapshot rather than a collection.
     */
    @Override
    protected void startUsageCollection() {
        //store current snapshot only
        getTrafficStore().storeCurrent();
    }

    @Override
    protected boolean isCurrentNetworkSupported() {
        // Queried on every call, so a periodic run that fires after the link dropped but before
        // the broadcast was handled is skipped. A null result means there is no active network and
        // yields false.
        NetworkInfo networkInfo = connectivityManager2.getActiveNetworkInfo();
        return networkInfo != null
                && NetworkTypes.isCellularCode(networkInfo.getType()) && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    @Override
    protected void onCellularConnected() {
        // only remember the new snapshot
        logger.debug("cellular turned on, storing latest snapshot");
        getTrafficStore().storeCurrent();
    }

    @Override
    protected void onShutdown() {
        // try to store latest snapshot before shutdown starts
        logger.debug("tried to store latest snapshot before device shuts down");
        // Collects only if a connected cellular network is active, then lets the base class stop
        // the periodic thread.
        collectUsageIfEnabled();
        super.onShutdown();
    }

    @Override
    protected void onCellularDisconnected() {
        logger.debug("calculating diff on snapshot");
        getTrafficStore().collect();
    }

    @Override
    protected void onTetheringDisconnected() {
        logger.debug("tethering turned off, calculating diff");
        getTrafficStore().collect();
    }
}
