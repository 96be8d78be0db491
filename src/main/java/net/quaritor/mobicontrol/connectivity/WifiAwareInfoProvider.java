/*
 * Fetches the active network's capabilities from the connectivity service on every call and wraps
 * them in WifiAwareInfo, without the LoWPAN check that LowpanInfoProvider adds.
 */
package net.quaritor.mobicontrol.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.google.inject.Inject;

public class WifiAwareInfoProvider implements NetworkInfoProvider {

    private final Context context;

    @Inject
    public WifiAwareInfoProvider(final Context context) {
        this.context = context;
    }

    @Override
    public NetworkInfo2 getActiveNetworkInfo() {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // When no capabilities are reported, the result is null, and callers must handle that
        // case.
        if (caps == null) {
            return null;
        }
        return new WifiAwareInfo(caps);
    }
}
