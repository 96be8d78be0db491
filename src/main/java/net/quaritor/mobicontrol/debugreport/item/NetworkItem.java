package net.quaritor.mobicontrol.debugreport.item;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.google.inject.Inject;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

/**
 * The active network with its capabilities, then each network interface that is up with its
 * addresses.
 */
public class NetworkItem extends TextReportItem {
    private final Context context;

    @Inject
    public NetworkItem(final AgentEnvironment environment, final Context context) {
        super(environment, "network.txt");
        this.context = context;
    }

    @Override
    protected List<String> collectLines() {
        final List<String> lines = new ArrayList<>();
        final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Network active = connectivity == null ? null : connectivity.getActiveNetwork();
        if (active == null) {
            lines.add("Active network: none");
        } else {
            final NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(active);
            lines.add("Active network: " + active + " " + (capabilities == null ? "" : capabilities.toString()));
        }
        try {
            for (final NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp()) {
                    continue;
                }
                final StringBuilder line = new StringBuilder(networkInterface.getName()).append(':');
                for (final InterfaceAddress address : networkInterface.getInterfaceAddresses()) {
                    line.append(' ').append(address.getAddress().getHostAddress()).append('/').append(address.getNetworkPrefixLength());
                }
                lines.add(line.toString());
            }
        } catch (SocketException | NullPointerException e) {
            lines.add("Interfaces unavailable: " + e);
        }
        return lines;
    }

    @Override
    public String getName() {
        return "Network";
    }
}
