package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.os.ServiceManager;
import android.hardware.input.InputManager;
import android.view.IWindowManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Injects input events through the window manager service, falling back to the base injector on failure.
 */
public class PlusMdm40InputInjection extends InputEventInjector {

    private final IWindowManager wm;

    @Inject
    public PlusMdm40InputInjection(final Context engine, final Logger2 log) {
        super(engine, log);
        wm = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
    }

    @Override
    public boolean injectKeyEvent(final KeyEvent e, final boolean s) {
        boolean ret = false;
        try {
            ret = InputManager.getInstance().injectInputEvent(e, 0);
        }
        catch (Exception ex) {
            getLogger().warn("[PlusMdm40InputInjection][injectKeyEvent] Err", ex);
            ret = super.injectKeyEvent(e, s);
        }
        return ret;
    }

    @Override
    public boolean injectPointerEvent(final MotionEvent me, final boolean s) {
        boolean ret = false;
        try {
            ret = InputManager.getInstance().injectInputEvent(me, s ? 2 : 0);
        }
        catch (Exception ex) {
            getLogger().warn("[PlusMdm40InputInjection][injectPointerEvent] Err", ex);
            ret = super.injectPointerEvent(me, s);
        }
        return ret;
    }

}
