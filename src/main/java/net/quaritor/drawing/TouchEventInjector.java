package net.quaritor.drawing;

import android.view.MotionEvent;

/**
 * A touch path other than the input injector (for instance the drawing overlay of a session);
 * touch events go to it first while it is enabled.
 */
public interface TouchEventInjector {

    boolean isEnabled();

    /**
     * @return true when the event was taken
     */
    boolean inject(MotionEvent event);
}
