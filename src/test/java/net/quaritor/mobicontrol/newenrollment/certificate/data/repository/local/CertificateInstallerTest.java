package net.quaritor.mobicontrol.newenrollment.certificate.data.repository.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.lang.reflect.Proxy;
import java.security.KeyStore;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.ssl.KeyStorePasswordProvider;
import net.quaritor.ssl.RootCertificateManager;
import net.quaritor.ssl.RootCertificateStorage;
import net.quaritor.ssl.certificate.AppCatalogUserTrustedStoreProvider;
import net.quaritor.ssl.certificate.ClientCertificateStoreProvider;
import net.quaritor.ssl.certificate.DeploymentServerUserTrustedStoreProvider;
import net.quaritor.ssl.certificate.FileCertificateStore;
import net.quaritor.ssl.certificate.MobiControlCertificateStoreProvider;

/**
 * The certificates the device owner agent hands to the work profile end up in the profile's stores.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateInstallerTest {

    /** Self-signed, CN "ds.test". */
    private static final String CERT = "MIIBWzCCAQGgAwIBAgIBATAKBggqhkjOPQQDAjASMRAwDgYDVQQDDAdkcy50ZXN0MCAXDTAwMDEwMTAwMDAwMFoYDzIxMDAw"
            + "MTAxMDAwMDAwWjASMRAwDgYDVQQDDAdkcy50ZXN0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAENteyRSknRevXyBZD9PQCECqNOuzqj2gmv2ac"
            + "GTlbyJLB3Xpsej46oZmMY18qxctLFcgnpFsneNjt5/o8uRlFyaNGMEQwEgYDVR0RBAswCYIHZHMudGVzdDAPBgNVHRMBAf8EBTADAQH/MB0GA1Ud"
            + "DgQWBBTPrwc/4S6AqkAANaZweNxo+BXImjAKBggqhkjOPQQDAgNIADBFAiEApFmZPUCz5cM41b5WeUjF0fg8Ic1lPwYjFY4hmA7pME0CIFQPb+6l"
            + "uw38SjiJZsxdJIC2S5PCvPGi01QatlsBX2sx";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void commitStoresTheServerRootsAndTheClientCertificateUnderTheKeyAlias() throws Exception {
        final MapSettingsStore settings = new MapSettingsStore();
        final Logger2 logger = new Logger2();
        final AgentEnvironment environment = (AgentEnvironment) Proxy.newProxyInstance(AgentEnvironment.class.getClassLoader(),
                new Class<?>[] {AgentEnvironment.class},
                (proxy, method, args) -> method.getReturnType() == String.class ? folder.getRoot().getPath() : null);
        final RootCertificateStorage storage = new RootCertificateStorage(settings);
        final KeyStorePasswordProvider passwords = new KeyStorePasswordProvider(settings);
        final RootCertificateManager roots = new RootCertificateManager(storage,
                new MobiControlCertificateStoreProvider(logger, environment),
                new DeploymentServerUserTrustedStoreProvider(logger, environment),
                new AppCatalogUserTrustedStoreProvider(logger, environment), passwords, logger);
        final CertificateInstaller installer = new CertificateInstaller(storage, roots,
                new ClientCertificateStoreProvider(logger, environment), passwords, logger);

        installer.install(new String[] {CERT}, new String[] {CERT}, "agent").commit();

        assertEquals(Collections.singletonList(CERT), storage.getCertificates());
        final KeyStore rootStore = store(MobiControlCertificateStoreProvider.MOBICONTROL_KEYSTORE, passwords);
        assertEquals(1, rootStore.size());
        final KeyStore clientStore = store(ClientCertificateStoreProvider.CLIENT_CERTIFICATE_BKS, passwords);
        assertEquals(1, clientStore.size());
        assertNotNull(clientStore.getCertificate("agent"));
    }

    private KeyStore store(final String name, final KeyStorePasswordProvider passwords) {
        return new FileCertificateStore(new Logger2(), new File(folder.getRoot(), name)).getKeyStore(passwords.getPassword());
    }
}
