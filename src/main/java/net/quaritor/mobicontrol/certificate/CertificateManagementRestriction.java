package net.quaritor.mobicontrol.certificate;

/**
 * Whether the device user may manage credentials (install or remove certificates) themselves.
 */
public interface CertificateManagementRestriction {

    boolean isRestricted();

    void setRestricted(boolean restricted);
}
