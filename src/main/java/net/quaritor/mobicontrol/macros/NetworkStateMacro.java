package net.quaritor.mobicontrol.macros;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.connectivity.NetworkInfoProvider2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageException;

/**
 * %networkstate%: "connected" or "disconnected", refreshed on each network event.
 */
class NetworkStateMacro extends ReceiverMacro {
    private final NetworkInfoProvider2 provider;
    private volatile String value = "";

    @Inject
    NetworkStateMacro(NetworkInfoProvider2 provider) {
        super("networkstate");
        this.provider = provider;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void receive(Message2 message) throws MessageException {
        value = provider.isNetworkConnected() ? "connected" : "disconnected";
    }
}
