/*
 * Looks up the active network's capabilities on each call and wraps them in LowpanInfo, which adds
 * a LoWPAN transport check to the Wi-Fi Aware and metered checks it inherits.
 */
package net.quaritor.mobicontrol.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.google.inject.Inject;

public class LowpanInfoProvider implements NetworkInfoProvider {

    private final Context context;

    @Inject
    public LowpanInfoProvider(final Context context) {
        this.context = context;

    }

    @Override
    public NetworkInfo2 getActiveNetworkInfo() {
        final ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // When the system reports no capabilities for the active network, the result is null
        // rather than an info object, so callers must handle that case.
        if (caps == null) {
            return null;
        }
        return new LowpanInfo(caps);
    }
}
