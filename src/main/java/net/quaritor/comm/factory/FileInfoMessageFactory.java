package net.quaritor.comm.factory;

import javax.inject.Inject;

import net.quaritor.comm.CommFileInfoMsg;
import net.quaritor.comm.CommMsg;

/**
 * Makes the message a file information request (type 30) is read into.
 */
public class FileInfoMessageFactory implements MessageFactory {

    @Inject
    public FileInfoMessageFactory() {
    }

    @Override
    public CommMsg newInstance() {
        return new CommFileInfoMsg();
    }
}
