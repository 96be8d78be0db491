package net.quaritor.mobicontrol.afw.cope.state;

/**
 * Object that can send connected agent information.
 */
public interface CopeStateSender {

    /**
     * Sends the current agent state.
     */
    void sendState();
}
