package net.quaritor.mobicontrol.featurecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Registers one receiver at a time and unregisters it; unregistering when nothing is registered
 * does nothing.
 */
public class BroadcastRegistrar {

    private final Context context;
    private BroadcastReceiver registered;

    public BroadcastRegistrar(final Context context) {
        this.context = context;
    }

    public synchronized void register(final BroadcastReceiver receiver, final String... actions) {
        final IntentFilter filter = new IntentFilter();
        for (final String action : actions) {
            filter.addAction(action);
        }
        register(receiver, filter);
    }

    public synchronized void register(final BroadcastReceiver receiver, final IntentFilter filter) {
        unregister();
        context.registerReceiver(receiver, filter);
        registered = receiver;
    }

    public synchronized void unregister() {
        if (registered != null) {
            try {
                context.unregisterReceiver(registered);
            } catch (final IllegalArgumentException ignored) {
                // already gone
            }
            registered = null;
        }
    }
}
