package net.quaritor.mobicontrol.outofcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptCallback;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;
import net.quaritor.mobicontrol.script.ScriptResult;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.settings.SettingValue;

/**
 * The stored out-of-contact actions become alarms that run their scripts.
 */
@RunWith(RobolectricTestRunner.class)
public class OutOfContactAlarmManagerTest {

    private static final long MINUTE_MS = 60000L;

    private final Application context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = context.getSystemService(AlarmManager.class);
    private final ShadowAlarmManager shadowAlarms = shadowOf(alarms);
    private final List<String> scriptsRun = new ArrayList<>();
    private final OutOfContactAlarmManager manager = new OutOfContactAlarmManager(alarms, context, new RecordingExecutor(), new Logger2());

    private OutOfContactPolicy2 storedPolicy(final String... actions) {
        final MapSettingsStore store = new MapSettingsStore();
        store.updateEntry(Key2.of("AdvSec", "AdvActionCount"), SettingValue.of(actions.length));
        for (int i = 0; i < actions.length; i++) {
            store.updateEntry(Key2.of("AdvSec", "AdvAction" + (i + 1)), SettingValue.of(actions[i]));
        }
        return new GenericOutOfContactSettingsStorage(store, null, new Logger2()).getPolicy();
    }

    @Test
    public void actionRepeatsItsScriptAfterTheMaximumTimeOutOfContact() {
        manager.start(storedPolicy("x|5,10|run.cmd", "no timer here"), 0, false);

        final List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowAlarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        final ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(SystemClock.elapsedRealtime() + 5 * MINUTE_MS, alarm.getTriggerAtMs());
        assertEquals(10 * MINUTE_MS, alarm.getIntervalMs());

        shadowOf(context).grantPermissions(context.getPackageName() + ".permission.RECEIVE_ALARMS");
        shadowAlarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scriptsRun.size());
        assertTrue(scriptsRun.get(0), scriptsRun.get(0).endsWith("run.cmd"));

        manager.stop();
        assertTrue(shadowAlarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void limitPassedBeforeRebootFiresOneMinuteAfterResuming() {
        manager.start(storedPolicy("x|5,0|once.cmd"), 0, true);

        final ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.getNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + MINUTE_MS, alarm.getTriggerAtMs());
        assertEquals(0, alarm.getIntervalMs());
    }

    private final class RecordingExecutor implements ScriptFileExecutor {
        @Override
        public void executeFile(final File scriptFile) {
            scriptsRun.add(scriptFile.getPath());
        }

        @Override
        public ScriptResult execute(final String scriptPath) {
            scriptsRun.add(scriptPath);
            return null;
        }

        @Override
        public void executeInBackground(final String scriptPath) {
            scriptsRun.add(scriptPath);
        }

        @Override
        public void executeWithCallback(final String scriptPath, final ScriptCallback scriptCallback) {
            scriptsRun.add(scriptPath);
        }
    }
}
