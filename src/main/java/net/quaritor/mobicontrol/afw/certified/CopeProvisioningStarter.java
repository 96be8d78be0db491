package net.quaritor.mobicontrol.afw.certified;

/**
 * The {@link ProvisioningStarter} of the device side of a COPE device. Nothing calls it yet.
 */
public class CopeProvisioningStarter implements ProvisioningStarter {
}
