package net.quaritor.mobicontrol.remotecontrol;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Input injector that injects nothing and always reports failure.
 */
public class NoOpInputInjection implements InputInjector {

	@Override
	public boolean injectKeyEvent(final KeyEvent event, final boolean sync) {
		return false;
	}

	@Override
	public boolean injectPointerEvent(final MotionEvent me, final boolean sync) {
		return false;
	}

}
