package net.quaritor.comm.handlers;

import javax.inject.Inject;

import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.cope.CopeService;

/**
 * Hands a directory listing request (type 31) on to the agent of the managed work profile.
 */
public class CopeManagedDeviceDirectoryInfoHandler extends CopeForwardingHandler {

    @Inject
    public CopeManagedDeviceDirectoryInfoHandler(final OutgoingConnection connection, final CopeService copeService) {
        super(connection, copeService);
    }
}
