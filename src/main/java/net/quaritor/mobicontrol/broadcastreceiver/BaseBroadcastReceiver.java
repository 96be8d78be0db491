package net.quaritor.mobicontrol.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;

/**
 * A platform broadcast receiver that also takes the broadcasts relayed on the message bus: the
 * message's action is the intent action, its bundle entry "data" the intent data URI and its other
 * string entries the extras.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver implements MessageReceiver {
    static final String DATA = "data";

    private final Context context;

    protected BaseBroadcastReceiver(final Context context) {
        this.context = context;
    }

    @Override
    public void receive(final Message2 message) {
        final Intent intent = new Intent(message.getAction());
        final MessageBundle bundle = message.getBundle();
        if (bundle != null) {
            for (final Map.Entry<String, Object> entry : bundle.entrySet()) {
                if (DATA.equals(entry.getKey()) && entry.getValue() != null) {
                    intent.setData(Uri.parse(entry.getValue().toString()));
                } else if (entry.getValue() instanceof String) {
                    intent.putExtra(entry.getKey(), (String) entry.getValue());
                }
            }
        }
        onReceive(context, intent);
    }
}
