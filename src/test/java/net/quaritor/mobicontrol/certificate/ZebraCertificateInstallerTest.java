package net.quaritor.mobicontrol.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.environment.AndroidFilePermissions;
import net.quaritor.mobicontrol.util.AssetsManager;
import net.quaritor.mobicontrol.xmlstage.XmlStageManager;
import net.quaritor.mobicontrol.xmlstage.XmlStageProcessor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * On a Zebra EMDK device a certificate the platform does not take (the agent owns neither device nor profile)
 * goes through an MX XML stage of a temporary file, which is removed afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class ZebraCertificateInstallerTest {

    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();
    private final DevicePolicyManager dpm = context.getSystemService(DevicePolicyManager.class);
    private final ComponentName admin = new ComponentName(context, "net.quaritor.mobicontrol.Admin");

    private final List<String> deleted = new ArrayList<>();

    private ZebraCertificateInstaller installer() {
        final AgentEnvironment environment = (AgentEnvironment) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AgentEnvironment.class}, (proxy, method, args) -> temp.getRoot().getPath());
        final XmlStageManager templates = new XmlStageManager(new AssetsManager(context) {
            @Override
            public InputStream open(final String fileName) throws IOException {
                return new FileInputStream("src/main/assets/" + fileName);
            }
        });
        final TempCertFileManager files = new TempCertFileManager(environment, new AndroidFilePermissions(context),
                new XmlStageProcessor(context)) {
            @Override
            void deleteFile(final String path) {
                deleted.add(path);
                super.deleteFile(path);
            }
        };
        return new ZebraCertificateInstaller(dpm, files, templates);
    }

    private static byte[] rootCa() throws IOException {
        try (InputStream in = ZebraCertificateInstallerTest.class.getResourceAsStream("root-ca.pem")) {
            return in.readAllBytes();
        }
    }

    @Test
    public void certificateThePlatformDoesNotTakeIsStagedFromATemporaryFile() throws Exception {
        final ZebraCertificateInstaller installer = installer();

        assertTrue(installer.installCaCertificate(admin, rootCa(), "root"));
        assertEquals(1, deleted.size());
        assertTrue(deleted.get(0).endsWith(".cer"));
        assertEquals(0, temp.getRoot().list().length);
        assertTrue("either removal path counts", installer.removeKeyPair(admin, "root"));
    }
}
