package net.quaritor.comm;

/**
 * Handles one decoded message type for the {@link ConnectionManager}.
 */
public interface MessageHandler<T extends CommMsg> {

    void handle(T message, ConnectionManager manager) throws Exception;
}
