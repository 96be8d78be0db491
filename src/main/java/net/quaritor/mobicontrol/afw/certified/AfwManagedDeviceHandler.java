package net.quaritor.mobicontrol.afw.certified;

/**
 * The {@link ManagedDeviceHandler} of afw-core. Nothing calls it yet.
 */
public class AfwManagedDeviceHandler implements ManagedDeviceHandler {
}
