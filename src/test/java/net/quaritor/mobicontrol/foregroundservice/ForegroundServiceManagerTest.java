package net.quaritor.mobicontrol.foregroundservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.script.command.ForegroundServiceCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceManagerTest {

    @Test
    public void scriptCommandStartsAndStopsTheForegroundServiceOnce() {
        final Application app = RuntimeEnvironment.getApplication();
        final ForegroundServiceCommand command = new ForegroundServiceCommand(new ForegroundServiceManager(app));

        assertEquals(ScriptResult.OK_RESULT, command.execute(new String[]{"START"}));
        command.execute(new String[]{"start"});
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AgentForegroundService.class.getName(), started.getComponent().getClassName());
        assertNull("a second start is ignored", shadowOf(app).getNextStartedService());

        command.execute(new String[]{"stop"});
        assertEquals(AgentForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[]{"pause"}));
    }
}
