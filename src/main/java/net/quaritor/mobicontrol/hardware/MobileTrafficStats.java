/*
 * Exposes Android's TrafficStats byte counters for mobile interfaces, counted since boot;
 * unsupported devices report UNSUPPORTED.
 */
package net.quaritor.mobicontrol.hardware;

import android.net.TrafficStats;

/**
 * Provides mobile traffic stats using {@link TrafficStats}
 */
public class MobileTrafficStats implements MobileTrafficSource {

    @Override
    public long getReceivedBytes() {
        return TrafficStats.getMobileRxBytes();
    }

    @Override
    public long getTransmittedBytes() {
        return TrafficStats.getMobileTxBytes();
    }
}
