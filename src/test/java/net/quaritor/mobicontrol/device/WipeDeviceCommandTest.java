package net.quaritor.mobicontrol.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "reset" script command: flags, delay and which wipe is asked of the wipe manager.
 */
@RunWith(RobolectricTestRunner.class)
public class WipeDeviceCommandTest {

    private final List<String> wipes = new ArrayList<>();
    private WipeDeviceCommand command;

    @Before
    public void setUp() {
        final Context context = RuntimeEnvironment.getApplication();
        final DeviceWipeManager manager = (external, async) -> wipes.add("external=" + external);
        final WipeHandler handler = new WipeHandler(manager, context.getSystemService(DevicePolicyManager.class),
                new Handler(Looper.getMainLooper()), new Logger2());
        command = new WipeDeviceCommand(new MessageBus(), context, handler);
    }

    @Test
    public void wipeRunsAfterTheDelayWithTheExternalStorageFlag() {
        assertEquals(ScriptResult.OK_RESULT, command.execute(new String[]{"/WIPE_DEVICE_AND_EXTERNAL_STORAGE", "-delay", "3"}));
        assertTrue(wipes.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(List.of("external=true"), wipes);

        assertEquals(ScriptResult.OK_RESULT, command.execute(new String[]{"/WIPE_DEVICE"}));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(WipeDeviceCommand.DEFAULT_DELAY_SECONDS));
        assertEquals(List.of("external=true", "external=false"), wipes);
    }

    @Test
    public void commandWithoutWipeFlagOrWithTooManyArgumentsIsRefused() {
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[]{"-delay", "0"}));
        // a flag in third place is not looked at
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[]{"-delay", "0", "/WIPE_DEVICE"}));
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[]{"/WIPE_DEVICE", "-delay", "0", "x"}));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertTrue(wipes.isEmpty());
    }
}
