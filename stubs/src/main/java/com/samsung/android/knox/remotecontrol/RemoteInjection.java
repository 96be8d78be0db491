// Stand-in for Samsung Knox SDK's RemoteInjection (input injection of a remote-control session): like every Knox
// admin call it needs an activated Knox licence, which this stand-in's licence managers never grant, so each
// injection is refused as on an unlicensed device; the refused events are counted.
package com.samsung.android.knox.remotecontrol;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class RemoteInjection {

    private int refusedEvents;

    /**
     * @throws SecurityException always, since no licence can be active
     */
    public synchronized boolean injectKeyEvent(final KeyEvent event, final boolean sync) {
        refusedEvents++;
        throw new SecurityException("No active Knox license for remote injection");
    }

    /**
     * @throws SecurityException always, since no licence can be active
     */
    public synchronized boolean injectPointerEvent(final MotionEvent event, final boolean sync) {
        refusedEvents++;
        throw new SecurityException("No active Knox license for remote injection");
    }
}
