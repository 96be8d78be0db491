package net.quaritor.mobicontrol.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.messagebus.MessageBus;

/**
 * Hears the LG MDM result of a VPN profile change and reports it to the server's device log.
 */
public class LgVpnSettingsManagerBroadcastReceiver extends BroadcastReceiver {

    static final String VPN_CONFIGURATION_RESULT = "com.lge.mdm.intent.action.VPN_CONFIGURATION_RESULT";

    private final MessageBus messageBus;

    public LgVpnSettingsManagerBroadcastReceiver(final MessageBus messageBus) {
        this.messageBus = messageBus;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!VPN_CONFIGURATION_RESULT.equals(intent.getAction())) {
            return;
        }
        final Bundle extras = intent.getExtras();
        final StringBuilder text = new StringBuilder("VPN configuration result");
        if (extras != null) {
            for (final String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        messageBus.sendMessage(DsMessage.make(text.toString(), MessageType.CUSTOM_MESSAGE, MessageSeverity.INFO));
    }
}
