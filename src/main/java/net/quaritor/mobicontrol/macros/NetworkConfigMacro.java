package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;

/**
 * %hostname%: the device's host name on the network, refreshed on each network event.
 */
class NetworkConfigMacro extends ReceiverMacro {
    private final NetworkInfoProvider2 provider;
    private volatile String value = "";

    @Inject
    NetworkConfigMacro(NetworkInfoProvider2 provider) {
        super("hostname");
        this.provider = provider;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        value = String.valueOf(provider.getHostName());
    }
}
