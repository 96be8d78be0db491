package net.quaritor.mobicontrol.datacollection.item.traffic.snapshot;

/**
 * Traffic per uid over a period: the difference between two snapshots, or their accumulation.
 */
public class TrafficResult extends UsageSnapshot {

    public TrafficResult(final int capacity) {
        super(capacity);
    }
}
