package net.quaritor.comm.communication;

import javax.inject.Inject;

/**
 * Bound as a singleton by the communication module; no part of the agent calls it yet.
 */
public class CommunicationCoordinator {

    @Inject
    public CommunicationCoordinator() {
    }
}
