/*
 * Contract for consuming file-transfer messages and stopping all transfers in progress.
 */
package net.quaritor.comm.transfer;

import net.quaritor.comm.AgentMessage;

public interface FileTransferHandler {
    void handle(AgentMessage msg) throws FileTransferException;

    void shutdown();
}
