package net.quaritor.comm.handlers;

import javax.inject.Inject;

import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.cope.CopeService;

/**
 * Hands a delta package list (type 24) on to the agent of the managed work profile.
 */
public class CopeManagedDeviceDeltaPackageListHandler extends CopeForwardingHandler {

    @Inject
    public CopeManagedDeviceDeltaPackageListHandler(final OutgoingConnection connection, final CopeService copeService) {
        super(connection, copeService);
    }
}
