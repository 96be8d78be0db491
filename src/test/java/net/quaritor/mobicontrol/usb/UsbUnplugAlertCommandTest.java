package net.quaritor.mobicontrol.usb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "__usbunplugalert 1" warns the server at each unplug until "__usbunplugalert 0".
 */
@RunWith(RobolectricTestRunner.class)
public class UsbUnplugAlertCommandTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final List<String> sent = new ArrayList<>();
    private final MessageBus bus = new MessageBus() {
        @Override
        public void sendMessage(final Message2 message) {
            sent.add(message.getData().getString(DsMessage.TEXT));
        }
    };
    private final UsbUnplugAlertCommand command = new UsbUnplugAlertCommand(context, bus, new Logger2());

    private void unplug() {
        context.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unplugWarnsTheServerOnlyWhileWatched() {
        assertEquals(ScriptResult.OK_RESULT, command.execute(new String[]{"1"}));
        unplug();
        assertEquals(ScriptResult.OK_RESULT, command.execute(new String[]{"0"}));
        unplug();

        assertEquals(List.of(UsbUnplugAlertCommand.ALERT_TEXT), sent);
    }

    @Test
    public void otherArgumentsFail() {
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[]{"on"}));
        assertEquals(ScriptResult.FAILED_RESULT, command.execute(new String[0]));
    }
}
