package net.quaritor.mobicontrol.certificate;

/**
 * Handed to a certificate storage listener with each event it may take on.
 */
public interface CertificateCallback {
}
