package net.quaritor.mobicontrol.remotecontrol;

/**
 * A screen projection a capture engine can drive (start, stop, scale) instead of its own capture.
 */
public interface RemoteViewController {

    boolean start();

    void stop();

    boolean restart();

    boolean getScreenInfo();

    void closeImage(Object image);

    int setScale(int scalePercentage);
}
