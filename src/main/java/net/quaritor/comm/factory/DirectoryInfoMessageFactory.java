package net.quaritor.comm.factory;

import javax.inject.Inject;

import net.quaritor.comm.CommDirectoryInfoMsg;
import net.quaritor.comm.CommMsg;

/**
 * Makes the message a directory listing request (type 31) is read into.
 */
public class DirectoryInfoMessageFactory implements MessageFactory {

    @Inject
    public DirectoryInfoMessageFactory() {
    }

    @Override
    public CommMsg newInstance() {
        return new CommDirectoryInfoMsg();
    }
}
