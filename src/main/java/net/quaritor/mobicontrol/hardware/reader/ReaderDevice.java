package net.quaritor.mobicontrol.hardware.reader;

/**
 * A built-in card/tag reader, bound on devices that have one.
 */
public interface ReaderDevice {

    boolean isEnabled();
}
