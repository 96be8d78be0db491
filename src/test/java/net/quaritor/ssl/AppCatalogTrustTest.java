package net.quaritor.ssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quaritor.comm.TlsSettingsProvider;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.ssl.certificate.FileCertificateStore;

/**
 * The trust decision for an app catalog server: refused and offered to the user until the user
 * accepts the certificate, then trusted for its host only.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCatalogTrustTest {

    /** Self-signed, CN and DNS name "ds.test", valid 2000-2100. */
    private static final String CERT = "MIIBWzCCAQGgAwIBAgIBATAKBggqhkjOPQQDAjASMRAwDgYDVQQDDAdkcy50ZXN0MCAXDTAwMDEwMTAwMDAwMFoYDzIxMDAw"
            + "MTAxMDAwMDAwWjASMRAwDgYDVQQDDAdkcy50ZXN0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAENteyRSknRevXyBZD9PQCECqNOuzqj2gmv2ac"
            + "GTlbyJLB3Xpsej46oZmMY18qxctLFcgnpFsneNjt5/o8uRlFyaNGMEQwEgYDVR0RBAswCYIHZHMudGVzdDAPBgNVHRMBAf8EBTADAQH/MB0GA1Ud"
            + "DgQWBBTPrwc/4S6AqkAANaZweNxo+BXImjAKBggqhkjOPQQDAgNIADBFAiEApFmZPUCz5cM41b5WeUjF0fg8Ic1lPwYjFY4hmA7pME0CIFQPb+6l"
            + "uw38SjiJZsxdJIC2S5PCvPGi01QatlsBX2sx";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final MapSettingsStore settings = new MapSettingsStore();
    private final List<X509Certificate[]> dialogs = new ArrayList<>();
    private FileCertificateStore userTrusted;
    private KeyStorePasswordProvider passwords;
    private AppCatalogX509TrustManagerProvider provider;
    private X509Certificate[] chain;

    @Before
    public void setUp() throws Exception {
        chain = new X509Certificate[] {(X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(CERT)))};
        passwords = new KeyStorePasswordProvider(settings);
        userTrusted = new FileCertificateStore(new Logger2(), new File(folder.getRoot(), "appcatalogusertrust.bks"));
        final Map<String, OldDelegatingTrustChecker> checkers = new HashMap<>();
        checkers.put("AppCatalogUserTrustedChecker",
                new AppCatalogUserTrustedChecker(userTrusted, new DefaultHostnameVerifier(new VerifyingHosts()), passwords));
        checkers.put("ThirdPartyTrustChecker", new ThirdPartyTrustChecker());
        final TrustCheckerChainBuilder chains = new TrustCheckerChainBuilder(checkers, new RootCertificateStorage(settings));
        provider = new AppCatalogX509TrustManagerProvider(settings, chains, passwords, null,
                (verifier, refused, host, listener) -> dialogs.add(refused), new MessageBus());
    }

    @Test
    public void unknownCertificateIsRefusedAndOfferedUntilTheUserTrustsIt() throws Exception {
        assertRefused("ds.test");
        assertEquals(1, dialogs.size());
        assertSame(chain[0], dialogs.get(0)[0]);
        assertEquals(CertificateValidationErrorType.CERT_UNTRUSTED,
                new CertVerifier().getCertificateValidationErrorType(chain).get());

        userTrusted.storeCertificate(CERT, passwords.getPassword());

        provider.createForHost("ds.test").checkServerTrusted(chain, "ECDHE_ECDSA");
        assertRefused("other.test");
        assertEquals(2, dialogs.size());
    }

    @Test
    public void tlsModeWithoutThirdPartyLeavesOnlyTheUserTrustedChecker() {
        settings.updateEntry(Key2.of("RootCerts", "TlsMode"), SettingValue.of(1));
        final TrustCheckerChainBuilder chains = ((AppCatalogX509TrustManager) provider.createForHost("ds.test")).getCheckerBuilder();
        assertEquals(1, chains.buildDseCheckers().size());
        settings.updateEntry(Key2.of("RootCerts", "TlsMode"), SettingValue.of(4));
        assertEquals(2, chains.buildDseCheckers().size());
    }

    private void assertRefused(final String host) {
        try {
            provider.createForHost(host).checkServerTrusted(chain, "ECDHE_ECDSA");
            fail("trusted for " + host);
        } catch (CertificateException expected) {
            // refused
        }
    }

    private static final class VerifyingHosts implements TlsSettingsProvider {
        @Override
        public boolean isTlsEnabled() {
            return true;
        }

        @Override
        public KeyStore getKeyStore() {
            return null;
        }

        @Override
        public char[] getKeyPassword() {
            return null;
        }

        @Override
        public boolean shouldVerifyHostName() {
            return true;
        }
    }
}
