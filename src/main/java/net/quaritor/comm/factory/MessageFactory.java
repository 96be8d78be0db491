package net.quaritor.comm.factory;

import net.quaritor.comm.CommMsg;

/**
 * Makes an empty message of one type for the decoder to read into.
 */
public interface MessageFactory {

    CommMsg newInstance();
}
