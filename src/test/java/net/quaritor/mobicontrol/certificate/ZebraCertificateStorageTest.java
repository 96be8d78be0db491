package net.quaritor.mobicontrol.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Certificate import and listing through the Zebra proxy certificate installer.
 */
@RunWith(RobolectricTestRunner.class)
public class ZebraCertificateStorageTest {

    private Context context;
    private ZebraCredentialStorageManager storage;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        storage = new ZebraCredentialStorageManager(new Logger2(), context);
    }

    @Test
    public void importedCertificateIsListedAndRemovedFromEachStore() throws Exception {
        final byte[] pem = read("root-ca.pem");
        assertEquals(CertificateType.CERT, CertificateUtils.detectCertificateType(pem, ""));

        assertTrue(storage.installCertificate("corp-ca", pem, CertificateType.CERT, ""));

        final List<String> names = new ArrayList<>();
        for (CertificateInfo info : new ZebraInstalledCertificates(context).getInstalledCertificates()) {
            names.add(info.getName());
            assertEquals("CN=Test Root CA", info.getCertificate().getSubjectX500Principal().getName());
        }
        // listed once from the CA key store and once from the client store
        assertEquals(2, names.size());
        assertTrue(names.contains("corp-ca"));

        // removing the CA leaves the client copy, so the alias still counts as installed
        assertTrue(storage.removeCertificate("corp-ca", true));
        assertTrue(storage.isCertificateInstalled("corp-ca"));
        assertTrue(storage.removeCertificate("corp-ca", false));
        assertFalse(storage.isCertificateInstalled("corp-ca"));
    }

    @Test
    public void pkcs12NeedsItsPassword() throws Exception {
        final byte[] p12 = read("client.p12");
        assertEquals(CertificateType.UNKNOWN, CertificateUtils.detectCertificateType(p12, "wrong"));
        assertEquals(CertificateType.PKCS12, CertificateUtils.detectCertificateType(p12, "secret"));

        assertFalse(storage.installCertificate("ignored", p12, CertificateType.PKCS12, "wrong"));
        assertTrue(storage.installCertificate("ignored", p12, CertificateType.PKCS12, "secret"));
        // the container's own alias is used, not the one given
        assertTrue(storage.isCertificateInstalled("client1"));
        assertFalse(storage.isCertificateInstalled("ignored"));
    }

    private byte[] read(final String name) throws Exception {
        try (InputStream in = getClass().getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }
}
