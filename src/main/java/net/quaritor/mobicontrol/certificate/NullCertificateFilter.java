/*
 * Filter that rejects everything: both the parsed and the raw-bytes checks return false for any
 * input.
 */
package net.quaritor.mobicontrol.certificate;

public class NullCertificateFilter implements CertificateFilter {

    @Override
    public boolean accepts(final CertificateInfo certInfo) {
        return false;
    }

    @Override
    public boolean acceptsRaw(final byte[] rawCertData, final String password) {
        return false;
    }
}
