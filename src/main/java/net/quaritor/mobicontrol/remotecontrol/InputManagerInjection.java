package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Input injector that falls back to {@link InputManager} when the base injector fails.
 */
public class InputManagerInjection extends InputEventInjector {
    private static final Logger LOG = LoggerFactory.getLogger(InputManagerInjection.class);

    @Inject
    public InputManagerInjection (Context engine, Logger2 log) {
        super(engine, log);
    }

    @Override
    public boolean injectKeyEvent(final KeyEvent e, final boolean s) {
        boolean ret = super.injectKeyEvent(e, s);
        if (!ret) {
            try {
                ret = InputManager.getInstance().injectInputEvent(e, 1);
            }
            catch (Exception ex) {
                LOG.debug("Error", ex);
            }
        }
        return ret;
    }

    @Override
    public boolean injectPointerEvent(final MotionEvent e, final boolean s) {
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        boolean ret = super.injectPointerEvent(e, s);
        if (!ret) {
            try {
                ret = InputManager.getInstance().injectInputEvent(e, 1);
            }
            catch (Exception ex) {
                LOG.debug("Error", ex);
            }
        }
        return ret;
    }

}
