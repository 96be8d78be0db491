package net.quaritor.mobicontrol.lockdown.kiosk.messages;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

/**
 * Subscribes the kiosk screen to the messages it acts on: lockdown start, stop and finish, agent
 * wipe, profile switch, page refresh, pending actions and shared-device changes.
 */
public class KioskMessagesHandler {
    static final List<String> DESTINATIONS = Arrays.asList(
            "net.quaritor.mobicontrol.lockdown",
            "net.quaritor.mobicontrol.agentWipe",
            "net.quaritor.mobicontrol.lockdown.autolaunch",
            "net.quaritor.mobicontrol.lockdown.webview.refresh",
            "net.quaritor.mobicontrol.messagebus.PENDING_ACTION",
            "net.quaritor.mobicontrol.multiuser.configuration_changed");

    private final MessageBus messageBus;

    @Inject
    public KioskMessagesHandler(final MessageBus messageBus) {
        this.messageBus = messageBus;
    }

    public void register(final MessageReceiver receiver) {
        for (final String destination : DESTINATIONS) {
            messageBus.registerListener(destination, receiver);
        }
    }

    public void unregister(final MessageReceiver receiver) {
        for (final String destination : DESTINATIONS) {
            messageBus.unregisterListener(destination, receiver);
        }
    }
}
