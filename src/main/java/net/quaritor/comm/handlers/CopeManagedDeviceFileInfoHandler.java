package net.quaritor.comm.handlers;

import javax.inject.Inject;

import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.cope.CopeService;

/**
 * Hands a file information request (type 30) on to the agent of the managed work profile.
 */
public class CopeManagedDeviceFileInfoHandler extends CopeForwardingHandler {

    @Inject
    public CopeManagedDeviceFileInfoHandler(final OutgoingConnection connection, final CopeService copeService) {
        super(connection, copeService);
    }
}
