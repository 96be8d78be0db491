package net.quaritor.mobicontrol.common;

/**
 * A screen that can be closed.
 */
public interface Finishable {
    void finish();
}
