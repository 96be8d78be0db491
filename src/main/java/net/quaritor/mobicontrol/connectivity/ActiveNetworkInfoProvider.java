package net.quaritor.mobicontrol.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.google.inject.Inject;

/**
 * The info of the active network from its capabilities alone; null when there is no active network.
 */
public class ActiveNetworkInfoProvider implements NetworkInfoProvider {

    private final Context context;

    @Inject
    public ActiveNetworkInfoProvider(final Context context) {
        this.context = context;
    }

    @Override
    public NetworkInfo2 getActiveNetworkInfo() {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return null;
        }
        return new NetworkInfoBase(caps, cm.getLinkProperties(cm.getActiveNetwork())) {
        };
    }
}
