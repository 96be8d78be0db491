package net.quaritor.mobicontrol.license;

/**
 * Whether the vendor MDM licence the agent needs is active.
 */
public interface MdmLicenseState {
    boolean isLicenseActive();
}
