/*
 * Static checks that tell whether an Exchange configuration names a login, S/MIME signing or
 * S/MIME encryption certificate; each certificate counts only when both its issuer and its serial
 * are non-empty.
 */
package net.quaritor.mobicontrol.email.exchange.policy;

import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;
import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * Exchange configuration validations
 */
public final class ExchangeConfigValidator {

    private ExchangeConfigValidator() {
    }

    /**
     * Used by the bundle factory to decide whether to resolve a login alias, and by the feature's
     * credential and certificate routing.
     */
    public static boolean hasLoginCertificate(final ExchangeConfiguration accountSettings) {
        return !StringUtils2.isEmpty(accountSettings.getLoginCertificateIssuer())
                && !StringUtils2.isEmpty(accountSettings.getLoginCertificateSerial());
    }

    /**
     * Example: an issuer with an empty serial gives false, so a half-filled reference is treated
     * as no certificate at all.
     */
    public static boolean hasSmimeSigningCertificate(final ExchangeConfiguration accountSettings) {
        return !StringUtils2.isEmpty(accountSettings.getSigningCertificateIssuer())
                && !StringUtils2.isEmpty(accountSettings.getSigningCertificateSerial());
    }

    public static boolean hasSmimeEncryptionCertificate(final ExchangeConfiguration accountSettings) {
        return !StringUtils2.isEmpty(accountSettings.getEncryptionCertificateIssuer())
                && !StringUtils2.isEmpty(accountSettings.getEncryptionCertificateSerial());
    }

}
