/*
 * Handles messages published under the auth dialog event name. Each message's destination is
 * looked up in the injected map of dialogs, and any matching dialog is hidden. Destinations with
 * no entry are ignored.
 */
package net.quaritor.mobicontrol.modaldialog;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.mobicontrol.messagebus.EventHandler;
import net.quaritor.mobicontrol.messagebus.EventName;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

/**
 * Handles auth dialog messages by dispatching them to the dialog bound for the destination
 */
@Singleton
@EventHandler(@EventName("net.quaritor.mobicontrol.auth.dialog"))
public class AuthDialogReceiver implements MessageReceiver {
    /**
     * These two strings are the map keys bound in AuthDialogModule and are matched exactly against
     * message destinations.
     */
    public static final String LDAP_AUTH = "LDAP_AUTH";
    public static final String PASSWORD_AUTH = "PASSWORD_AUTH";
    private final Map<String, DialogElement> dialogs;

    @Inject
    public AuthDialogReceiver(Map<String, DialogElement> dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public void receive(Message2 message) {
        // The containsKey check guards the get, so a destination such as "OTHER" with no entry
        // causes no call.
        if (dialogs.containsKey(message.getDestination())) {
            dialogs.get(message.getDestination()).hide();
        }
    }
}
