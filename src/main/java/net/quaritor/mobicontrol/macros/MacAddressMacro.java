/*
 * Expands %mac% to a MAC address cached from the network provider.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;

class MacAddressMacro extends ReceiverMacro {
    private final NetworkInfoProvider2 provider;
    private String value;

    @Inject
    MacAddressMacro(NetworkInfoProvider2 provider) {
        super("mac");
        this.provider = provider;
        // Starts empty, so %mac% expands to empty text until the first message arrives.
        value = "";
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        // Refreshed on each message delivered to this receiver; expansion reads only the cached
        // value and does not query the provider.
        value = provider.getMacAddress();
    }
}
