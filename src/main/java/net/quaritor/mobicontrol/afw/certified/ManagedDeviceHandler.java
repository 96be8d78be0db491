package net.quaritor.mobicontrol.afw.certified;

/**
 * Handler of a fully managed (device owner) Android Enterprise device, bound by afw-core. No caller
 * asks it for anything yet, so it declares no members.
 */
public interface ManagedDeviceHandler {
}
