package net.quaritor.comm.factory;

import javax.inject.Inject;

import net.quaritor.comm.CommMsg;
import net.quaritor.comm.CommRawMsg;

/**
 * Makes the message a type-100 message is read into; no handler reads its body.
 */
public class Type100MessageFactory implements MessageFactory {

    private static final int TYPE = 100;

    @Inject
    public Type100MessageFactory() {
    }

    @Override
    public CommMsg newInstance() {
        return new CommRawMsg(TYPE);
    }
}
