package net.quaritor.mobicontrol.network.command;

import com.google.inject.Inject;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "ipaddr": writes the device's IP addresses ("interface: address", loopback left out) to the
 * device's event log on the server.
 */
public class IpAddressCommand implements ScriptCommand {

    private final MessageBus messageBus;
    private final DsMessageFactory messageFactory;
    private final Logger2 logger;

    @Inject
    public IpAddressCommand(final MessageBus messageBus, final DsMessageFactory messageFactory, final Logger2 logger) {
        this.messageBus = messageBus;
        this.messageFactory = messageFactory;
        this.logger = logger;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        final List<String> addresses = new ArrayList<>();
        try {
            for (final NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (final InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        addresses.add(networkInterface.getName() + ": " + address.getHostAddress());
                    }
                }
            }
        } catch (final SocketException | NullPointerException e) {
            logger.error(e, "[IpAddressCommand] cannot list network interfaces");
            return ScriptResult.FAILED_RESULT;
        }
        messageBus.sendMessage(messageFactory.create(String.join(", ", addresses), MessageType.CUSTOM_MESSAGE));
        return ScriptResult.OK_RESULT;
    }
}
