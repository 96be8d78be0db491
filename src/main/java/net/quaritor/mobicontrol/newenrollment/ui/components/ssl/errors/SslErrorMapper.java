package net.quaritor.mobicontrol.newenrollment.ui.components.ssl.errors;

import android.net.http.SslError;

import io.reactivex.Single;

import net.quaritor.mobicontrol.newenrollment.domain.model.SslCertificateInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation is responsible to map {@link SslError} to local {@link SslCertificateInfo} to be recognised by CertificateRepository.
 */
public final class SslErrorMapper {

    /**
     * Keys are SslError codes and values are the codes passed to SslCertificateInfo.addError. The
     * table is filled once, in the static block.
     */
    static final Map<Integer, Integer> errorCodes = new HashMap<>();

    // Each SslError code maps onto the error code of the same value in SslCertificateInfo.
    static {
        errorCodes.put(SslError.SSL_NOTYETVALID, 0);
        errorCodes.put(SslError.SSL_EXPIRED, 1);
        errorCodes.put(SslError.SSL_IDMISMATCH, 2);
        errorCodes.put(SslError.SSL_UNTRUSTED, 3);
        errorCodes.put(SslError.SSL_DATE_INVALID, 4);
        errorCodes.put(SslError.SSL_INVALID, 5);
    }

    public Single<SslCertificateInfo> mapErrors(SslError error, SslCertificateInfo sslCertificateInfo) {
        return Single.fromCallable(() -> applyErrors(error, sslCertificateInfo));
    }

    /**
     * Adds one code for each error the SslError reports. HashMap order means the codes may arrive
     * in any order. With no errors flagged, the same info instance comes back unchanged.
     */
    private static SslCertificateInfo applyErrors(SslError error, SslCertificateInfo sslCertificateInfo) throws Exception {
        for (Map.Entry<Integer, Integer> e : errorCodes.entrySet()) {
            if (error.hasError(e.getKey())) {
                sslCertificateInfo.addError(e.getValue());
            }
        }
        return sslCertificateInfo;
    }

}
