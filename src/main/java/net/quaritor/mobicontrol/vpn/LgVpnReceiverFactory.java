/*
 * Creates broadcast receivers for LG VPN configuration results and hands each new receiver the
 * MessageBus injected here.
 */
package net.quaritor.mobicontrol.vpn;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Factory for creating {@link LgVpnSettingsManagerBroadcastReceiver}
 */
public class LgVpnReceiverFactory {

    private final MessageBus messageBus;

    @Inject
    public LgVpnReceiverFactory(MessageBus messageBus) {
        this.messageBus = messageBus;
    }

    /**
     * Returns a new receiver on every call, and each receiver shares the same MessageBus.
     */
    public LgVpnSettingsManagerBroadcastReceiver createReceiver() {
        return new LgVpnSettingsManagerBroadcastReceiver(messageBus);
    }
}
