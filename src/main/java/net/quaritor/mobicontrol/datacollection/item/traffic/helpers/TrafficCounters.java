package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import com.google.inject.ImplementedBy;

/**
 * Traffic counters since boot: per uid, for tethering (traffic no app owns, kept under -5) and the
 * device total; negative when the device cannot tell.
 */
@ImplementedBy(TrafficStatsCounters.class)
public interface TrafficCounters {

    long rxForUid(int uid);

    long txForUid(int uid);

    long unknownRxBytes();

    long unknownTxBytes();

    long aggregateRxBytes();

    long aggregateTxBytes();
}
