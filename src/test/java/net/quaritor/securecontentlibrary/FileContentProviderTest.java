package net.quaritor.securecontentlibrary;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.startup.StartedAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A file of the agent opened by a companion application: created and written for one signed like
 * the agent, refused to any other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class FileContentProviderTest {

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    @Test
    public void fileIsOpenedOnlyForACallerSignedLikeTheAgent() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        StartedAgent.injector();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("c0ffee")};
        install(context, "com.example.trusted", "c0ffee");
        install(context, "com.example.stranger", "badbad");
        final FileContentProvider provider =
                Robolectric.setupContentProvider(FileContentProvider.class, FileContentProvider.AUTHORITY);
        final File refused = new File(context.getFilesDir(), "refused.txt");
        final File shared = new File(context.getFilesDir(), "shared.txt");

        shadowOf(provider).setCallingPackage("com.example.stranger");
        assertNull(provider.openFile(uriOf(refused), "rw"));
        assertFalse(refused.exists());

        shadowOf(provider).setCallingPackage("com.example.trusted");
        try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(provider.openFile(uriOf(shared), "w"))) {
            out.write("report".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("report", new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8));
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(provider.openFile(uriOf(shared), "r"))) {
            assertEquals("report", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void writingShorterContentReplacesTheWholeFile() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final FileContentProvider provider = providerForATrustedCaller(context);
        final File shared = new File(context.getFilesDir(), "shared.txt");
        Files.write(shared.toPath(), "a longer report".getBytes(StandardCharsets.UTF_8));

        try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(provider.openFile(uriOf(shared), "w"))) {
            out.write("report".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("report", new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void fileOutsideTheAgentsFilesFolderIsRefused() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final FileContentProvider provider = providerForATrustedCaller(context);
        final File outside = new File(context.getCacheDir(), "outside.txt");

        try {
            provider.openFile(uriOf(outside), "w");
            fail("opened outside the files folder");
        } catch (FileNotFoundException expected) {
            assertFalse(outside.exists());
        }
    }

    /** The started agent's provider, called by a package signed like the agent. */
    private static FileContentProvider providerForATrustedCaller(final Context context) throws Exception {
        StartedAgent.injector();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("c0ffee")};
        install(context, "com.example.trusted", "c0ffee");
        final FileContentProvider provider =
                Robolectric.setupContentProvider(FileContentProvider.class, FileContentProvider.AUTHORITY);
        shadowOf(provider).setCallingPackage("com.example.trusted");
        return provider;
    }

    private static Uri uriOf(final File file) {
        return Uri.parse("content://" + FileContentProvider.AUTHORITY + file.getAbsolutePath());
    }

    private static void install(final Context context, final String packageName, final String key) {
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(key)};
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
