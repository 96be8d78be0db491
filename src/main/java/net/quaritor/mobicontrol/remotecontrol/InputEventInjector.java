package net.quaritor.mobicontrol.remotecontrol;

import android.app.Instrumentation;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * Base injector: sends events through {@link Instrumentation}, which reaches other applications'
 * windows only when the agent holds INJECT_EVENTS. Subclasses try a stronger path and fall back
 * here.
 */
public abstract class InputEventInjector implements InputInjector {

    private final Context context;
    private final Logger2 logger;
    private final Instrumentation instrumentation = new Instrumentation();

    protected InputEventInjector(final Context context, final Logger2 logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public boolean injectKeyEvent(final KeyEvent event, final boolean sync) {
        try {
            instrumentation.sendKeySync(event);
            return true;
        } catch (RuntimeException e) {
            logger.debug("[InputEventInjector][injectKeyEvent] failed: %s", e);
            return false;
        }
    }

    @Override
    public boolean injectPointerEvent(final MotionEvent event, final boolean sync) {
        try {
            instrumentation.sendPointerSync(event);
            return true;
        } catch (RuntimeException e) {
            logger.debug("[InputEventInjector][injectPointerEvent] failed: %s", e);
            return false;
        }
    }

    protected Context getContext() {
        return context;
    }

    protected Logger2 getLogger() {
        return logger;
    }
}
