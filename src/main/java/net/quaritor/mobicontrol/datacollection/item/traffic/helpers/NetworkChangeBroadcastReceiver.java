package net.quaritor.mobicontrol.datacollection.item.traffic.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes connectivity changes (CONNECTIVITY_ACTION broadcasts) on to its listeners.
 */
public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {

    private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void registerListener(final NetworkChangeListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(final NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(final Context context, final Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        for (final NetworkChangeListener listener : listeners) {
            listener.onNetworkStateChanged(networkInfo);
        }
    }
}
