package net.quaritor.mobicontrol.email.exchange.policy;

import android.os.Bundle;

import net.quaritor.mobicontrol.certificate.CertificateResolver;
import net.quaritor.mobicontrol.email.exchange.configuration.ExchangeConfiguration;

/**
 * Helper class to create bundle containing necessary information for configuration Exchange policy.
 */
public final class ExchangeBundleFactory {

    /**
     * createEmptySettingsBundle uses the same keys to clear values; renaming one here breaks
     * clearing.
     */
    private static final String EMAIL_ADDRESS_KEY = "email_address";
    private static final String EXCHANGE_HOST_KEY = "exchange_host";
    private static final String EXCHANGE_USERNAME_KEY = "exchange_username";
    private static final String EXCHANGE_DEVICE_ID_KEY = "exchange_device_id";
    private static final String SSL_REQUIRED_KEY = "exchange_ssl_required";
    private static final String TRUST_ALL_CERTIFICATES_KEY = "exchange_trust_all_certificates";
    private static final String LOGIN_CERTIFICATE_ALIAS_KEY = "exchange_login_certificate_alias";

    private static final String DEFAULT_SIGNATURE_KEY = "default_signature";
    private static final String SYNC_WINDOW_KEY = "default_exchange_sync_window";

    private ExchangeBundleFactory() {
    }

    /**
     * Create a bundle based on Exchange settings for a configuration policy.
     *
     * @param accountSettings     Exchange settings.
     * @param deviceID            device ID used in the Exchange server.
     * @param certificateResolver certificate reference converter.
     * @return a new bundle.
     */
    public static Bundle createSettingsBundle(final ExchangeConfiguration accountSettings, final String deviceID,
                                              final CertificateResolver certificateResolver) {
        final Bundle bundle = new Bundle();

        bundle.putString(EMAIL_ADDRESS_KEY, accountSettings.getEmailAddress());

        bundle.putString(EXCHANGE_HOST_KEY, accountSettings.getServer());
        bundle.putString(EXCHANGE_USERNAME_KEY, accountSettings.getUserName());
        bundle.putString(EXCHANGE_DEVICE_ID_KEY, deviceID);
        // There is no separate TLS key: requiring either SSL or TLS sets this one flag.
        bundle.putBoolean(SSL_REQUIRED_KEY, accountSettings.isSslRequired() || accountSettings.isTlsRequired());
        bundle.putBoolean(TRUST_ALL_CERTIFICATES_KEY, accountSettings.isTrustAllCertificates());

        bundle.putString(DEFAULT_SIGNATURE_KEY, accountSettings.getSignature());
        bundle.putInt(SYNC_WINDOW_KEY, accountSettings.getSyncWindow());

        // ensure login certificate is added if exists
        if (ExchangeConfigValidator.hasLoginCertificate(accountSettings)) {
            // Added only when both issuer and serial exist. If the resolver finds no alias, the
            // key is still added with a null value.
            bundle.putString(LOGIN_CERTIFICATE_ALIAS_KEY, certificateResolver.findAlias(accountSettings.getLoginCertificateIssuer(),
                    accountSettings.getLoginCertificateSerial()).orNull());
        }

        return bundle;
    }

    /**
     * Creates an empty bundle for clearing settings.
     *
     * @return a new bundle with null values
     */
    public static Bundle createEmptySettingsBundle() {
        // Only the string keys are set to null. The SSL, trust-all and sync-window keys are left
        // out, so this bundle does not reset them.
        final Bundle bundle = new Bundle();
        bundle.putString(EMAIL_ADDRESS_KEY, null);
        bundle.putString(EXCHANGE_HOST_KEY, null);
        bundle.putString(EXCHANGE_USERNAME_KEY, null);
        bundle.putString(EXCHANGE_DEVICE_ID_KEY, null);
        bundle.putString(DEFAULT_SIGNATURE_KEY, null);
        bundle.putString(LOGIN_CERTIFICATE_ALIAS_KEY, null);
        return bundle;
    }
}
