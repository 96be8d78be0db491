package net.quaritor.mobicontrol.lifecycle;

/**
 * Follows the lifecycle of the kickoff screen: resumed, paused, and asked to close.
 */
public interface LifecycleListener {
    void onResume();

    void onPause();

    void finishKickoff();
}
