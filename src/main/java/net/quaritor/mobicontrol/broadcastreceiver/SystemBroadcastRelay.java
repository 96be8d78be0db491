package net.quaritor.mobicontrol.broadcastreceiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Relays the system broadcasts the agent's listeners wait for to the message bus, as
 * "net.quaritor.mobicontrol.BroadcastReceiver.NAME": the message's action is the broadcast's action,
 * its bundle holds the extras, the data URI as "data" and, for package broadcasts, the package as
 * "package_name" ({@link BaseBroadcastReceiver} reads them back). Boot arrives through the manifest;
 * the broadcasts Android hands only to registered receivers (API 26+) are registered when the
 * injector creates the relay.
 */
public class SystemBroadcastRelay extends BroadcastReceiverWrapper {
    static final String PREFIX = "net.quaritor.mobicontrol.BroadcastReceiver.";
    private static final String PACKAGE_NAME = "package_name";
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put(Intent.ACTION_BOOT_COMPLETED, PREFIX + "BOOT_COMPLETE");
        NAMES.put(Intent.ACTION_SCREEN_ON, PREFIX + "SCREEN_ON");
        NAMES.put(Intent.ACTION_USER_PRESENT, PREFIX + "USER_PRESENT");
        NAMES.put(ConnectivityManager.CONNECTIVITY_ACTION, PREFIX + "NETWORK_CHANGED");
        NAMES.put(WifiManager.RSSI_CHANGED_ACTION, PREFIX + "NETWORK_RSSI_CHANGED");
        NAMES.put(WifiManager.WIFI_STATE_CHANGED_ACTION, PREFIX + "WIFI_STATE_CHANGED_ACTION");
        NAMES.put(Intent.ACTION_PACKAGE_ADDED, PREFIX + "PACKAGE_INSTALLED");
        NAMES.put(Intent.ACTION_PACKAGE_REPLACED, PREFIX + "PACKAGE_INSTALLED");
        // The enterprise lifecycle handler listens for these two under their own names.
        NAMES.put(Intent.ACTION_PACKAGE_CHANGED, "Messages.Destinations.BROADCAST_PACKAGE_CHANGED");
        NAMES.put(Intent.ACTION_PACKAGE_FULLY_REMOVED, "Messages.Destinations.BROADCAST_PACKAGE_UNINSTALLED");
    }

    /** Null when Android creates the relay for a broadcast of the manifest. */
    private final MessageBus messageBus;

    public SystemBroadcastRelay() {
        messageBus = null;
    }

    @Inject
    SystemBroadcastRelay(final Context context, final MessageBus messageBus) {
        this.messageBus = messageBus;
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(this, filter);
        final IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packages.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        packages.addDataScheme("package");
        context.registerReceiver(this, packages);
    }

    @Override
    public void onProcess(final Context context, final Intent intent) {
        final String name = NAMES.get(intent.getAction());
        if (name == null) {
            return;
        }
        final MessageBundle bundle = new MessageBundle();
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            for (final String key : extras.keySet()) {
                bundle.put(key, extras.get(key));
            }
        }
        if (intent.getData() != null) {
            bundle.putString(BaseBroadcastReceiver.DATA, intent.getDataString());
            if ("package".equals(intent.getData().getScheme())) {
                bundle.putString(PACKAGE_NAME, intent.getData().getSchemeSpecificPart());
            }
        }
        final Message2 message = Message2.create(name, intent.getAction(), bundle);
        if (messageBus != null) {
            messageBus.postMessage(message);
        } else {
            ApplicationStateAccessor.getInjectorAsync2(
                    injector -> injector.getInstance(MessageBus.class).postMessage(message));
        }
    }
}
