package net.quaritor.comm.factory;

import javax.inject.Inject;

import net.quaritor.comm.CommMsg;
import net.quaritor.comm.CommRawMsg;

/**
 * Makes the message a type-34 message is read into; no handler reads its body.
 */
public class Type34MessageFactory implements MessageFactory {

    private static final int TYPE = 34;

    @Inject
    public Type34MessageFactory() {
    }

    @Override
    public CommMsg newInstance() {
        return new CommRawMsg(TYPE);
    }
}
