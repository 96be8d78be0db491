package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;

/**
 * %networkinterface%: the kind of the active connection (Wi-Fi, mobile, ...), refreshed on each
 * network event.
 */
class NetworkInterfaceMacro extends ReceiverMacro {
    private final NetworkInfoProvider2 provider;
    private volatile String value = "";

    @Inject
    NetworkInterfaceMacro(NetworkInfoProvider2 provider) {
        super("networkinterface");
        this.provider = provider;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        value = String.valueOf(provider.getConnectionType());
    }
}
