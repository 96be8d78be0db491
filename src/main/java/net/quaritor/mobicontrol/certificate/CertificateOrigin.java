package net.quaritor.mobicontrol.certificate;

import java.util.HashMap;
import java.util.Map;

/**
 * Indicates the origin of a certificate i.e. If the record was added to the store by native mode or Managed mode.
 * 
 */
public enum CertificateOrigin {
    NATIVE(0), MANAGED(1);

    private static final Map<Integer, CertificateOrigin> ORIGINS;

    static {
        // Built once from values(). Codes must stay unique, or a later constant replaces an
        // earlier one.
        ORIGINS = new HashMap<Integer, CertificateOrigin>();
        for (final CertificateOrigin uc : CertificateOrigin.values()) {
            ORIGINS.put(uc.intValue(), uc);
        }
    }

    private final int mode;

    CertificateOrigin(final int mode) {
        this.mode = mode;
    }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static CertificateOrigin fromInt(final int mode) {
        return ORIGINS.get(mode);
    }

    public int intValue() {
        return this.mode;
    }
}
