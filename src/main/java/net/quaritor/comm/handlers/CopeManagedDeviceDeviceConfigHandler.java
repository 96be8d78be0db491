package net.quaritor.comm.handlers;

import javax.inject.Inject;

import net.quaritor.comm.CommException;
import net.quaritor.comm.CommMsg;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.comm.connection.ConnectionSettings;
import net.quaritor.mobicontrol.cope.CopeService;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Takes the device configuration (type 23) like {@link DeviceConfigHandler}, then hands it on to the
 * agent of the managed work profile too.
 */
public class CopeManagedDeviceDeviceConfigHandler extends DeviceConfigHandler {

    private final CopeForwardingHandler forwarder;

    @Inject
    public CopeManagedDeviceDeviceConfigHandler(final OutgoingConnection connection, final ConnectionSettings connectionSettings,
                                                final MessageBus messageBus, final CopeService copeService) {
        super(connection, connectionSettings, messageBus);
        forwarder = new CopeForwardingHandler(connection, copeService) { };
    }

    @Override
    public void handle(final CommMsg message) {
        super.handle(message);
        try {
            forwarder.handle(message);
        } catch (CommException e) {
            throw new IllegalStateException("device configuration not handed to the work profile", e);
        }
    }
}
