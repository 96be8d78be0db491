package net.quaritor.mobicontrol.remotecontrol;

/**
 * Screen requests of the remote-control viewer: start and stop the capture, acknowledge a frame,
 * reduce the colour depth.
 */
public interface ScreenCallback {

    void onStart();

    void onStop();

    void onAck();

    void onColorReduction(int colorDepth);
}
