package net.quaritor.mobicontrol.script.javascriptengine.callbacks;

/**
 * A status reported to a callback that tells whether the callback stays registered after it.
 */
public interface Registrable {
    boolean isRegistered();
}
