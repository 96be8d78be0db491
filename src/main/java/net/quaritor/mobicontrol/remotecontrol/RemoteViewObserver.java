package net.quaritor.mobicontrol.remotecontrol;

/**
 * Told when the remote view (screen projection) starts and stops.
 */
public interface RemoteViewObserver {

    void onRemoteViewStarted();

    /**
     * @param declined true when the device user refused the screen capture
     */
    void onRemoteViewStopped(boolean declined);
}
