package net.quaritor.mobicontrol.startup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.inject.Injector;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.lockdown.LockdownProcessor;
import net.quaritor.mobicontrol.lockdown.LockdownSettings;
import net.quaritor.mobicontrol.lockdown.LockdownStorageHandler;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskActivity;
import net.quaritor.mobicontrol.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's screens as the started program opens them on a generic Android 15 device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class ScreensStartTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private Injector injector;

    @Before
    public void setUp() throws Exception {
        injector = StartedAgent.injector();
    }

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    @Test
    public void enrolledDeviceOpensMainScreenAndEachSection() {
        // The splash reads the startup flag the main screen leaves once it has been shown.
        final Context context = RuntimeEnvironment.getApplication();
        context.createDeviceProtectedStorageContext()
                .getSharedPreferences(StartupController.FLAGS_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(StartupController.KEY_ENROLLMENT_COMPLETED, true).commit();

        final Intent next = nextActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        // Sections from the menu: content library, message center, device configuration, support.
        // (The app catalog's tabs can't show here: Robolectric's ShadowTabHost adds no tab views.)
        final ListView menu = main.findViewById(R.id.menu);
        final Set<Class<?>> shown = new HashSet<>();
        for (int position = 1; position < 5; position++) {
            menu.performItemClick(menu, position, position);
            shadowOf(Looper.getMainLooper()).idle();
            final Fragment section = main.getSupportFragmentManager().findFragmentById(R.id.contentFragment);
            assertNotNull("section " + position, section);
            shown.add(section.getClass());
        }
        assertEquals(4, shown.size());
        assertFalse(main.isFinishing());
    }

    @Test
    public void lockdownShowsKioskHome() throws Exception {
        final File template = folder.newFile("kiosk.html");
        Files.write(template.toPath(), "<html><body><a href=\"dial://5551234\">Help</a></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        injector.getInstance(LockdownStorageHandler.class).storeProfile("Warehouse", template.getPath());
        injector.getInstance(LockdownSettings.class).setEnabled(true);
        injector.getInstance(LockdownProcessor.class).startLockdown();

        final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KioskActivity.class.getName(), next.getComponent().getClassName());
        final KioskActivity kiosk = Robolectric.buildActivity(KioskActivity.class, next).setup().get();
        final WebView home = kiosk.findViewById(R.id.webview);
        assertEquals(Uri.fromFile(template).toString(), shadowOf(home).getLastLoadedUrl());
        assertFalse(kiosk.isFinishing());

        // BACK after following a link goes back a page.
        shadowOf(home).setCanGoBack(true);
        kiosk.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(home).getGoBackInvocations());
    }

    private static Intent nextActivity(final Activity splash) {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("next screen opened", next);
        return next;
    }
}
