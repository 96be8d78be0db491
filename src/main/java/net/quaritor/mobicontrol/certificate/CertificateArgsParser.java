package net.quaritor.mobicontrol.certificate;

import java.util.Locale;

/**
 * Reads the arguments of the certificate script commands: the certificate file, then optionally
 * its password and the alias to store it under. The type follows the file extension (.pfx and
 * .p12 are PKCS#12; .cer, .crt, .der and .pem single certificates).
 */
public class CertificateArgsParser {

    private static final String EMPTY = "";

    public CertificateEntry parse(final String[] args) {
        final String path = args.length > 0 ? args[0] : EMPTY;
        final String password = args.length > 1 ? args[1] : EMPTY;
        final String alias = args.length > 2 ? args[2] : EMPTY;
        return createEntry(path, null, typeOf(path), password, alias);
    }

    public CertificateEntry createEntry(final String path, final byte[] data, final CertificateType type,
                                       final String password, final String alias) {
        return new CertificateEntry(path, data, type, password, alias);
    }

    static CertificateType typeOf(final String path) {
        final String name = path.toLowerCase(Locale.ENGLISH);
        if (name.endsWith(".pfx") || name.endsWith(".p12")) {
            return CertificateType.PKCS12;
        }
        if (name.endsWith(".cer") || name.endsWith(".crt") || name.endsWith(".der") || name.endsWith(".pem")) {
            return CertificateType.CERT;
        }
        return CertificateType.UNKNOWN;
    }
}
