package net.quaritor.mobicontrol.remotecontrol;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Puts remote-control key and pointer events into the device's input stream.
 */
public interface InputInjector {

    /**
     * @param sync whether to wait until the event is handled
     * @return true when the event was injected
     */
    boolean injectKeyEvent(KeyEvent event, boolean sync);

    /**
     * @param sync whether to wait until the event is handled
     * @return true when the event was injected
     */
    boolean injectPointerEvent(MotionEvent event, boolean sync);
}
