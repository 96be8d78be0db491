package net.quaritor.comm;

/**
 * Interprets the payload of one {@link BinaryMessageType} of a binary message.
 */
public interface BinaryMessageStrategy {

    void handle(CommBinaryMsg message) throws CommException;
}
