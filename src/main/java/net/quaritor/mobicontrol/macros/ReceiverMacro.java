/*
 * Base for macros that cache a value refreshed by message-bus events: the annotation lists the
 * connection, startup, network, signal-strength and Wi-Fi state events, and subclasses implement
 * receive to update their cached value.
 */
package net.quaritor.mobicontrol.macros;

import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

@EventHandler({
        @EventName("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED"),
        @EventName("net.quaritor.mobicontrol.lifecycle.post_startup"),
        @EventName("net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_CHANGED"),
        @EventName("net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_RSSI_CHANGED"),
        @EventName("net.quaritor.mobicontrol.BroadcastReceiver.WIFI_STATE_CHANGED_ACTION"),
    })
public abstract class ReceiverMacro extends EventListener implements MessageReceiver {
    // Takes one key, so each subclass matches a single %key% placeholder.
    protected ReceiverMacro(String name) {
        super(name);
    }
}
