package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;

/**
 * %ipaddress%: the device's active local IP addresses, refreshed on each network event.
 */
class NetworkAddressMacro extends ReceiverMacro {
    private final NetworkInfoProvider2 provider;
    private volatile String value = "";

    @Inject
    NetworkAddressMacro(NetworkInfoProvider2 provider) {
        super("ipaddress");
        this.provider = provider;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        value = String.valueOf(provider.getAllLocalActiveIpAddresses());
    }
}
