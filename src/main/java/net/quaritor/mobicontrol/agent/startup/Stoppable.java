package net.quaritor.mobicontrol.agent.startup;

/**
 * Something running that can be stopped.
 */
public interface Stoppable {
    void stop();
}
