package net.quaritor.comm.factory;

import javax.inject.Inject;

import net.quaritor.comm.AgentMessage;
import net.quaritor.comm.CommMsg;

/**
 * Makes the message a block of a pushed file (type 25) is read into.
 */
public class FileBlockMessageFactory implements MessageFactory {

    @Inject
    public FileBlockMessageFactory() {
    }

    @Override
    public CommMsg newInstance() {
        return new AgentMessage();
    }
}
