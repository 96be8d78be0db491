package net.quaritor.mobicontrol.afw.certified;

/**
 * The {@link ProvisioningStarter} of the work profile modules. Nothing calls it yet.
 */
public class ProvisioningStarterImpl implements ProvisioningStarter {
}
