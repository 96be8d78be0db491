package net.quaritor.mobicontrol.remotecontrol;

/**
 * Receives each captured screen frame.
 */
public interface ScreenChangeObserver {

    void onScreenChanged(byte[] buffer, int offset, int length);
}
