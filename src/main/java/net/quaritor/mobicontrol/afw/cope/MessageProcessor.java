package net.quaritor.mobicontrol.afw.cope;

/**
 * CopeMessageDispatcher returns false only when parsing or handling a message fails.
 */
public interface MessageProcessor {
    /**
     * Processes a received byte array.
     *
     * @param requestData the request byte array
     * @return true on success, false on failure
     */
    boolean processMessage(byte[] requestData);
}
