package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import android.net.NetworkInfo;

/**
 * Told when the device's network connectivity changes.
 */
public interface NetworkChangeListener {

    /**
     * @param networkState the network the change concerns, may be null
     */
    void onNetworkStateChanged(NetworkInfo networkState);
}
