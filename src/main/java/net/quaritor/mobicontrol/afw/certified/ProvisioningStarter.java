package net.quaritor.mobicontrol.afw.certified;

/**
 * What starts the Android Enterprise provisioning of one kind of device; the AFW modules bind the
 * variant of their kind. No caller asks it for anything yet, so it declares no members.
 */
public interface ProvisioningStarter {
}
