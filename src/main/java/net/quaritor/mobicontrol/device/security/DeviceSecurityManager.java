package net.quaritor.mobicontrol.device.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.security.KeyChain;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.pendingaction.PendingAction;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;

/**
 * Watches the device's credential storage while the agent service runs: a locked storage asks the
 * user (pending action CREDENTIAL_STORAGE_UNLOCK) to unlock it, a usable one clears that request.
 * Devices whose vendor modules bind no {@link KeyStoreManager} have nothing to watch.
 */
public class DeviceSecurityManager {

    private final Context context;
    private final PendingActionManager pendingActionManager;
    private KeyStoreManager keyStoreManager;
    private final BroadcastReceiver storageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context receiverContext, final Intent intent) {
            checkStorage();
        }
    };
    private boolean started;

    @Inject
    public DeviceSecurityManager(final Context context, final PendingActionManager pendingActionManager) {
        this.context = context;
        this.pendingActionManager = pendingActionManager;
    }

    @Inject(optional = true)
    void setKeyStoreManager(final KeyStoreManager keyStoreManager) {
        this.keyStoreManager = keyStoreManager;
    }

    public synchronized void start() {
        if (started || keyStoreManager == null) {
            return;
        }
        started = true;
        context.registerReceiver(storageReceiver, new IntentFilter(KeyChain.ACTION_KEYCHAIN_CHANGED), Context.RECEIVER_EXPORTED);
        checkStorage();
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        context.unregisterReceiver(storageReceiver);
    }

    void checkStorage() {
        final KeyStoreState state = keyStoreManager.getStorageState();
        if (state == KeyStoreState.LOCKED) {
            pendingActionManager.addActionIfAbsent(new PendingAction(PendingActionType.CREDENTIAL_STORAGE_UNLOCK,
                    context.getString(R.string.pending_credential_storage_unlock_title),
                    context.getString(R.string.pending_credential_storage_unlock_description)));
        } else if (state == KeyStoreState.USABLE) {
            pendingActionManager.deleteActionsOfType(PendingActionType.CREDENTIAL_STORAGE_UNLOCK);
        }
    }
}
