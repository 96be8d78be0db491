package net.quaritor.mobicontrol.agent;

/**
 * An interface for controlling the icon state
 * Shows or hides the agent's icon.
 */
public interface IconStateHandler {
    /**
     * Shows the icon.
     */
    void showIcon();

    /**
     * Hides the icon.
     */
    void hideIcon();
}
