package net.quaritor.mobicontrol.certificate;

import java.util.List;

/**
 * Lists the certificates installed in the device's certificate storage.
 */
public interface CertificateProvider {

    List<CertificateInfo> getInstalledCertificates();
}
