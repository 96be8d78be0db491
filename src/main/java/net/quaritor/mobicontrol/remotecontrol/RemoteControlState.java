package net.quaritor.mobicontrol.remotecontrol;

/**
 * Remote control state.
 */
public interface RemoteControlState {

    /**
     * State codes are plain int constants, not an enum.
     */
    int STATE_IDLE = 0;

    int STATE_ACTIVE = 1;

    /**
     * Remote control is paused.
     */
    int STATE_PAUSED = 2;

    int getState();

}
