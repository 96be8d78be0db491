package net.quaritor.mobicontrol.certificate;

import java.util.List;

/**
 * The certificates installed on the device.
 */
public interface CertificateManager {

    List<CertificateInfo> getCertificates();
}
