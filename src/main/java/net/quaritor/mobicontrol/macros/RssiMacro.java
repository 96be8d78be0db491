/*
 * Expands %rssi% to the signal strength cached when the last message was received.
 */
package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;
import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;

class RssiMacro extends ReceiverMacro {
    private final NetworkInfoProvider2 provider;
    private String value;

    @Inject
    public RssiMacro(NetworkInfoProvider2 provider) {
        super("rssi");
        this.provider = provider;
        // Empty until the first message arrives, so early expansions give empty text.
        value = "";
    }

    @Override
    public String getValue(){
        return value;
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        // The provider's reading is turned into text here, so getValue never calls the provider.
        value = String.valueOf(provider.getRssi());
    }
}
