package net.quaritor.mobicontrol.certificate;

/**
 * Installs certificates into the device's certificate storage.
 */
public interface CertificateCommand {

    void install(CertificateEntry entry);
}
