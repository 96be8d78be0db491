package net.quaritor.mobicontrol.remotecontrol;

/**
 * Receives the input events of a remote-control session (and of the key script commands).
 */
public interface InputEventListener {

    void onMouseEvent(MouseEventMessage mouseEvent);

    void onKeyEvent(KeyboardEventMessage keyEvent);

    void onAppButton(int appButton);
}
