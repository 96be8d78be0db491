package net.quaritor.mobicontrol.agent;

/**
 * Shows or hides the agent's icon.
 */
public interface IconStateHandler {
    void showIcon();
    void hideIcon();

}
