package net.quaritor.mobicontrol.lockdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import net.quaritor.mobicontrol.lockdown.exceptions.LockdownException;
import net.quaritor.mobicontrol.lockdown.profile.DefaultProfileParser;
import net.quaritor.mobicontrol.lockdown.profile.ProfileCache;
import net.quaritor.mobicontrol.lockdown.profile.ProfileStorageHandler;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.MapSettingsStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KioskStartTest {

    private static final String PAGE = "<html><body>"
            + "<a href=\"launch://com.example.scanner\" autolaunch>Scanner</a>"
            + "<a class='x' href='launchwithrecents://com.example.mail/com.example.mail.Inbox'>Mail</a>"
            + "<a href=\"https://intranet.example.com\">Intranet</a>"
            + "<a href=\"dial://5551234\">Help desk</a></body></html>";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final LockdownSettings settings = new LockdownSettings(new MapSettingsStore());
    private final ProfileCache cache = new ProfileCache();
    private final ProfileProvider profileProvider = new ProfileProvider(cache);
    private final ProfileStorageHandler storageHandler =
            new ProfileStorageHandler(settings, new DefaultProfileParser(), cache, new Logger2());
    private final RecordingLockdownManager manager = new RecordingLockdownManager();
    private final MessageBus messageBus = new MessageBus();
    private final DefaultLockdownProcessor processor =
            new DefaultLockdownProcessor(settings, storageHandler, manager, messageBus, new Logger2());
    private final LockdownControllerImpl controller =
            new LockdownControllerImpl(RuntimeEnvironment.getApplication(), settings, profileProvider);

    @Test
    public void lockdownStartsTheKioskWithItsProfileAndReleasesIt() throws Exception {
        final File template = folder.newFile("kiosk.html");
        Files.write(template.toPath(), PAGE.getBytes(StandardCharsets.UTF_8));
        storageHandler.storeProfile("Warehouse", template.getPath());
        cache.clear();
        final List<String> messages = new ArrayList<>();
        messageBus.registerListener(DefaultLockdownProcessor.LOCKDOWN_DESTINATION,
                message -> messages.add(message.getAction()));

        processor.startLockdown();
        assertEquals(Collections.emptyList(), manager.calls);

        settings.setEnabled(true);
        processor.startLockdown();
        assertEquals(Arrays.asList("enableKioskActivity", "secureScreen", "lockAndStartKiosk"), manager.calls);
        assertEquals(Collections.singletonList("start"), messages);
        assertTrue(controller.isLockdownActive());
        assertTrue(controller.isKioskActive());
        assertEquals(Uri.fromFile(template).toString(), profileProvider.getHomeUrl());
        assertEquals("Warehouse", profileProvider.getTemplateName());
        assertEquals(3, profileProvider.getProfile().getUris().size());
        assertEquals(new HashSet<>(Arrays.asList("com.example.scanner", "com.example.mail")),
                new LockdownPolicyStorage(profileProvider).getLockdownPackages());

        manager.calls.clear();
        settings.setEnabled(false);
        processor.applyLockdown();
        assertEquals(Arrays.asList("enableLaunchers", "disableKioskActivity"), manager.calls);
        assertEquals(Arrays.asList("start", "finish"), messages);
        assertFalse(controller.isLockdownActive());
    }

    @Test
    public void onlyAnchorsWithTheAutolaunchAttributeOpenByThemselves() throws Exception {
        final File template = folder.newFile("kiosk.html");
        Files.write(template.toPath(), PAGE.getBytes(StandardCharsets.UTF_8));
        final LockdownProfile profile = new DefaultProfileParser().parse("p", template.getPath());
        assertEquals("launch://com.example.scanner", profile.getUris().get(0).getUri());
        assertTrue(profile.getUris().get(0).isAutoLaunch());
        assertFalse(profile.getUris().get(1).isAutoLaunch());
        assertEquals("dial", profile.getUris().get(2).getType());
    }

    @Test
    public void anUnreadableTemplateKeepsTheProfileInUse() throws Exception {
        final File template = folder.newFile("kiosk.html");
        Files.write(template.toPath(), PAGE.getBytes(StandardCharsets.UTF_8));
        storageHandler.storeProfile("Warehouse", template.getPath());
        try {
            storageHandler.storeProfile("Missing", new File(folder.getRoot(), "none.html").getPath());
            throw new AssertionError("a missing template must be refused");
        } catch (LockdownException expected) {
            assertEquals("Warehouse", settings.getProfileName());
            assertEquals("Warehouse", profileProvider.getTemplateName());
        }
    }

    private static final class RecordingLockdownManager implements LockdownManager {
        final List<String> calls = new ArrayList<>();

        @Override
        public void enableKioskActivity() {
            calls.add("enableKioskActivity");
        }

        @Override
        public void disableKioskActivity() {
            calls.add("disableKioskActivity");
        }

        @Override
        public void lockAndStartKiosk() {
            calls.add("lockAndStartKiosk");
        }

        @Override
        public void launchMainActivity() {
            calls.add("launchMainActivity");
        }

        @Override
        public void enableLaunchers() {
            calls.add("enableLaunchers");
        }

        @Override
        public void secureScreen() {
            calls.add("secureScreen");
        }
    }
}
