package net.quaritor.mobicontrol.script.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.net.URL;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.ApplicationStateWrapper;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.newenrollment.ui.EnrollmentNavigator;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "__enroll url [rule]" starts the enrollment flow; a bad url starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollCommandTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final EnrollCommand command = new EnrollCommand(new EnrollmentNavigator(app), new Logger2());

    @Before
    public void setUp() {
        final Injector injector = Guice.createInjector();
        final ApplicationStateWrapper state = new ApplicationStateWrapper(app, () -> injector, MoreExecutors.newDirectExecutorService());
        state.onCreate();
        ApplicationStateAccessor.setApplicationState(state);
    }

    @After
    public void tearDown() {
        ApplicationStateAccessor.setApplicationState((ApplicationStateWrapper) null);
    }

    @Test
    public void enrollmentStartsWithUrlAndRule() throws Exception {
        assertEquals(ScriptResult.OK_RESULT, command.execute(new String[]{"https://mdm.example.com/enroll", "42"}));
        final Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new URL("https://mdm.example.com/enroll"), started.getSerializableExtra("extra_url"));
        assertEquals(42, started.getIntExtra("extra_rule_id", -1));

        command.execute(new String[]{"https://mdm.example.com/enroll", "sales"});
        assertEquals("sales", shadowOf(app).getNextStartedActivity().getStringExtra("extra_rule_tag"));
    }

    @Test
    public void missingOrMalformedUrlFails() {
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[0]));
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[]{"not a url"}));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
