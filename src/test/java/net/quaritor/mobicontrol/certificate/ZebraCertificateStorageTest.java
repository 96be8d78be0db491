package net.quaritor.mobicontrol.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.device.security.KeyStoreManager;
import net.quaritor.mobicontrol.device.security.KeyStoreState;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.settings.EmptySettingsStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Certificate import, listing and removal on a Zebra MX 3.2.1 device (proxy certificate installer).
 */
@RunWith(RobolectricTestRunner.class)
public class ZebraCertificateStorageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private ZebraCredentialStorageManager credentials;
    private KeyStoreState keyStoreState = KeyStoreState.USABLE;
    private MotorolaCertificateStorage storage;
    private CertificateHandler handler;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        credentials = new ZebraCredentialStorageManager(new Logger2(), context);
        final KeyStoreManager keyStore = new KeyStoreManager() {
            @Override
            public KeyStoreState getStorageState() {
                return keyStoreState;
            }

            @Override
            public boolean unlock(final boolean force) {
                if (force) {
                    keyStoreState = KeyStoreState.USABLE;
                }
                return keyStoreState == KeyStoreState.USABLE;
            }
        };
        final MessageBus bus = new MessageBus();
        final CertificateSettings settings = new CertificateSettings(new EmptySettingsStore());
        storage = new MotorolaCertificateStorage(credentials, keyStore,
                new InstalledCertificateResolver(new ZebraInstalledCertificates(context)), settings,
                new CertificateCommandHelper(bus), MoreExecutors.newDirectExecutorService(), bus, context,
                new CertificateArgsParser());
        handler = new CertificateHandler(credentials, settings);
    }

    @Test
    public void importedCertificateIsListedAndRemovedFromEachStore() throws Exception {
        final String pem = copy("root-ca.pem");
        assertEquals(ScriptResult.OK_RESULT, importCommand().execute(new String[]{pem, "", "corp-ca"}));

        final List<String> names = new ArrayList<>();
        for (CertificateInfo info : new ZebraInstalledCertificates(context).getInstalledCertificates()) {
            names.add(info.getName());
            assertEquals("CN=Test Root CA", info.getCertificate().getSubjectX500Principal().getName());
        }
        // listed once from the CA key store and once from the client store
        assertEquals(List.of("corp-ca", "corp-ca"), names);

        // removing the CA leaves the client copy, so the alias still counts as installed
        final CertificateDeleteCommand delete = new CertificateDeleteCommand(handler, new Logger2());
        assertEquals(ScriptResult.OK_RESULT, delete.execute(new String[]{"corp-ca", "ca"}));
        assertTrue(credentials.isCertificateInstalled("corp-ca"));
        assertEquals(ScriptResult.OK_RESULT, delete.execute(new String[]{"corp-ca"}));
        assertFalse(credentials.isCertificateInstalled("corp-ca"));
    }

    @Test
    public void certificateWaitsForLockedStorageUntilBootUnlocksIt() throws Exception {
        keyStoreState = KeyStoreState.LOCKED;
        importCommand().execute(new String[]{copy("root-ca.pem")});
        // without an alias the certificate's common name is used
        assertFalse(credentials.isCertificateInstalled("Test Root CA"));

        storage.unlockCertificateStorage();
        storage.receive(null);
        assertTrue(credentials.isCertificateInstalled("Test Root CA"));
    }

    @Test
    public void pkcs12NeedsItsPasswordAndKeepsItsOwnAlias() throws Exception {
        final byte[] p12 = read("client.p12");
        assertEquals(CertificateType.UNKNOWN, CertificateUtils.detectCertificateType(p12, "wrong"));
        assertEquals(CertificateType.PKCS12, CertificateUtils.detectCertificateType(p12, "secret"));

        assertFalse(credentials.installCertificate("given", p12, CertificateType.PKCS12, "wrong"));
        assertTrue(credentials.installCertificate("given", p12, CertificateType.PKCS12, "secret"));
        assertTrue(credentials.isCertificateInstalled("client1"));
        assertFalse(credentials.isCertificateInstalled("given"));
    }

    private CertificateImportCommand importCommand() {
        return new CertificateImportCommand(new CertificateArgsParser(), storage, new Logger2());
    }

    private String copy(final String name) throws Exception {
        final File file = folder.newFile(name);
        Files.write(file.toPath(), read(name));
        return file.getPath();
    }

    private byte[] read(final String name) throws Exception {
        try (InputStream in = getClass().getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }
}
