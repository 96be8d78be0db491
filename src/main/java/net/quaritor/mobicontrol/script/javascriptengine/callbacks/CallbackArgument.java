package net.quaritor.mobicontrol.script.javascriptengine.callbacks;

/**
 * A value handed to a script callback.
 */
public interface CallbackArgument {
}
