package net.quaritor.mobicontrol.common.configuration.process;

/**
 * What a running configuration asks of the screen showing it.
 */
public interface ProcessCallbacks {
    /**
     * A step needs the user's login and password.
     */
    void requestCredentials();
}
