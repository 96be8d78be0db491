package net.quaritor.comm.handlers;

import javax.inject.Inject;

import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.cope.CopeService;

/**
 * Hands a block of a pushed file (type 25) on to the agent of the managed work profile.
 */
public class CopeManagedDeviceFileBlockHandler extends CopeForwardingHandler {

    @Inject
    public CopeManagedDeviceFileBlockHandler(final OutgoingConnection connection, final CopeService copeService) {
        super(connection, copeService);
    }
}
