package net.quaritor.mobicontrol.script.javascriptengine.callbacks;

/**
 * Work to release what a pending callback held, run once the callback has finished.
 */
public interface Cleanable {
    void cleanup();
}
