/*
 * Expands %ssid% to the network name cached from the provider when a message arrives.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;

public class SsidMacro extends ReceiverMacro {
    private final NetworkInfoProvider2 provider;
    private String value;

    @Inject
    public SsidMacro(NetworkInfoProvider2 provider) {
        super("ssid");
        this.provider = provider;
        // Empty until the first message; a null SSID from the provider later expands to empty
        // text.
        value = "";
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        // Replaced on each received message; expansion does not query the provider directly.
        value = provider.getSsid();
    }
}
