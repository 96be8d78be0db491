package net.quaritor.mobicontrol.startup;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import net.quaritor.mobicontrol.MobiControlApplication;
import net.quaritor.mobicontrol.MobiControlService;
import net.quaritor.mobicontrol.agent.EnrollmentManager;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent's start on a generic Android 15 device: the Application builds the injector from the
 * generic modules (every eager singleton made), and the launcher opens the enrollment screen on a
 * device that is not enrolled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobiControlApplication.class)
public class AgentStartTest {

    @After
    public void tearDown() {
        StartedAgent.stop();
    }

    @Test
    public void applicationBuildsInjectorAndSplashOpensEnrollment() throws Exception {
        assertFalse(StartedAgent.injector().getInstance(EnrollmentManager.class).isEnrollmentConfigured());

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("enrollment screen opened", next);
        assertEquals(EnrollmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The startup steps started the agent service; its controller starts without connecting
        // (nothing to connect to), and the post_startup enrollment check brought up the enrollment screen.
        final Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MobiControlService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MobiControlService.class, service).create().startCommand(0, 1).destroy();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent fallback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("post_startup fallback ran", fallback);
        assertEquals(EnrollmentActivity.class.getName(), fallback.getComponent().getClassName());
        assertTrue((fallback.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
