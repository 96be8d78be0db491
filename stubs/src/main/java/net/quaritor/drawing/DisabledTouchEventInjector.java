// Stand-in for the remote-control drawing overlay's touch path (absent toolkit): never enabled, takes no
// event, so touch events go to the input injector.
package net.quaritor.drawing;

import android.view.MotionEvent;

public class DisabledTouchEventInjector implements TouchEventInjector {

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean inject(final MotionEvent event) {
        return false;
    }
}
