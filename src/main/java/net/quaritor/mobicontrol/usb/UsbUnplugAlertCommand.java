package net.quaritor.mobicontrol.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.inject.Inject;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * Script command "__usbunplugalert 1|0": while on, each time the USB (power) cable is unplugged the server gets
 * a warning; 0 stops watching.
 */
public class UsbUnplugAlertCommand implements ScriptCommand {

    static final String ALERT_TEXT = "USB cable unplugged";

    private final Context context;
    private final MessageBus messageBus;
    private final Logger2 logger;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context receiverContext, final Intent intent) {
            messageBus.sendMessage(DsMessage.make(ALERT_TEXT, MessageType.CUSTOM_MESSAGE, MessageSeverity.WARN));
        }
    };
    private boolean watching;

    @Inject
    public UsbUnplugAlertCommand(final Context context, final MessageBus messageBus, final Logger2 logger) {
        this.context = context;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    @Override
    public synchronized ScriptResult execute(final String[] args) {
        if (args.length != 1 || !("1".equals(args[0]) || "0".equals(args[0]))) {
            logger.error("[UsbUnplugAlertCommand][execute] expected 1 (watch) or 0 (stop)");
            return ScriptResult.FAILED_RESULT;
        }
        final boolean watch = "1".equals(args[0]);
        if (watch && !watching) {
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        } else if (!watch && watching) {
            context.unregisterReceiver(receiver);
        }
        watching = watch;
        return ScriptResult.OK_RESULT;
    }
}
