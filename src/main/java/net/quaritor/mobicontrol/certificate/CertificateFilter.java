package net.quaritor.mobicontrol.certificate;

/**
 * Decides which certificates are taken, parsed or as raw data.
 */
public interface CertificateFilter {

    boolean accepts(CertificateInfo certInfo);

    boolean acceptsRaw(byte[] rawCertData, String password);
}
