package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.broadcastreceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.resources.R;

/**
 * Turns local remote-view start and stop broadcasts into message bus events.
 */
public class RemoteViewBroadcastReceiver {
    private final MessageBus messageDispatcher;
    private final Logger2 logger;
    private final Context context;
    private final LocalBroadcastManager localBroadcastManager;

    private LocalReceiver localReceiver;

    RemoteViewBroadcastReceiver(final Context context, final MessageBus messageDispatcher, final Logger2 logger) {
        this.messageDispatcher = messageDispatcher;
        this.logger = logger;
        this.context = context;
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Registration happens at most once until unregisterReceiver clears the receiver. Both actions
     * share one filter.
     */
    void registerReceiver() {
        if (localReceiver == null) {
            localReceiver = new LocalReceiver();
            final IntentFilter filter = new IntentFilter("ACTION_REMOTE_VIEW_STARTED");
            filter.addAction("ACTION_REMOTE_VIEW_STOPPED");
            localBroadcastManager.registerReceiver(localReceiver, filter);
            logger.debug("[RemoteViewBroadcastReceiver][registerReceiver] Registered receiver!");
        }
    }

    void unregisterReceiver() {
        if (localReceiver != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
            logger.debug("[RemoteViewBroadcastReceiver][unregisterReceiver] Unregistered receiver!");
            localReceiver = null;
        }
    }

    private class LocalReceiver extends BroadcastReceiverWrapper {
        @Override
        public void onProcess(final Context context, final Intent intent) {
            logger.debug("[RemoteViewBroadcastReceiver][$LocalReceiver.onProcess] intent=" + intent);
            // Actions other than start and stop are ignored.
            if ("ACTION_REMOTE_VIEW_STOPPED".equals(intent.getAction())) {
                sendSessionStoppedMessage(intent);
            } else if ("ACTION_REMOTE_VIEW_STARTED".equals(intent.getAction())) {
                sendSessionStartedMessage();
            }
        }
    }

    private void sendSessionStartedMessage() {
        messageDispatcher.sendMessage(Message2.create("RcRv", "RcRvStarted"));
    }

    private void sendSessionStoppedMessage(final Intent intent) {
        // A declined session sends a warning message first, then the same stopped event as a
        // normal stop.
        if (intent.getBooleanExtra("declined", false)) {
            messageDispatcher.sendMessage(DsMessage.create(context.getString(R.string.rv_session_denied), MessageType.CUSTOM_MESSAGE,
                MessageSeverity.WARN));
        }
        messageDispatcher.sendMessage(Message2.create("RcRv", "RcRvStopped"));
    }
}
