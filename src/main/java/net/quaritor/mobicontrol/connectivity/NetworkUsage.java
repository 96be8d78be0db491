package net.quaritor.mobicontrol.connectivity;

/**
 * Traffic of one stats bucket; -1 marks a field the reader did not read.
 */
public class NetworkUsage {

    private final int uid;
    private final int tag;
    private final int state;
    private final int defaultNetworkStatus;
    private final int metered;
    private final int roaming;
    private final long startTime;
    private final long endTime;
    private final long rxBytes;
    private final long rxPackets;
    private final long txBytes;
    private final long txPackets;

    public NetworkUsage(final int uid, final int tag, final int state, final int defaultNetworkStatus, final int metered,
                        final int roaming, final long startTime, final long endTime, final long rxBytes, final long rxPackets,
                        final long txBytes, final long txPackets) {
        this.uid = uid;
        this.tag = tag;
        this.state = state;
        this.defaultNetworkStatus = defaultNetworkStatus;
        this.metered = metered;
        this.roaming = roaming;
        this.startTime = startTime;
        this.endTime = endTime;
        this.rxBytes = rxBytes;
        this.rxPackets = rxPackets;
        this.txBytes = txBytes;
        this.txPackets = txPackets;
    }

    /** @return the fields in the order uid, tag, state, default network status, metered, roaming, start, end, rx bytes, rx packets, tx bytes, tx packets */
    public Object[] toRow() {
        return new Object[] {uid, tag, state, defaultNetworkStatus, metered, roaming, startTime, endTime, rxBytes, rxPackets,
                txBytes, txPackets};
    }
}
