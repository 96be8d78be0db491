package net.quaritor.mobicontrol.foregroundservice;

/**
 * Keeps the agent in a foreground service while work that needs one (such as location tracking)
 * runs.
 */
public interface ForegroundServiceController {

    void start();

    void stop();
}
