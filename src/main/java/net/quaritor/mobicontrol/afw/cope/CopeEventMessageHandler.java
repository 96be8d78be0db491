package net.quaritor.mobicontrol.afw.cope;

/**
 * Handles event messages received as {@link CopeEventMessageParcelable}.
 */
public interface CopeEventMessageHandler {

    /**
     * Returns whether the event was accepted. CopeEventProcessor always returns true.
     */
    boolean handleEvent(CopeEventMessageParcelable copeEventMessageParcelable);

}
