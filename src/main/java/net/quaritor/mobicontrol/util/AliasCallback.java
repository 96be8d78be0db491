package net.quaritor.mobicontrol.util;

import android.app.admin.DeviceAdminReceiver;
import android.content.Intent;
import android.os.RemoteException;

/**
 * The private key alias request a device admin receives (ACTION_CHOOSE_PRIVATE_KEY_ALIAS). The
 * request can be answered only when it names the app that asked (its uid); the granted alias is
 * recorded in the request's alias extra.
 */
public class AliasCallback {

    private static final int NO_UID = -1;

    private final Intent intent;

    public AliasCallback(final Intent intent) {
        this.intent = intent;
    }

    /**
     * True when the request carries the uid of the app that asked for a key.
     */
    public boolean isGranted() {
        return intent != null && intent.getIntExtra(DeviceAdminReceiver.EXTRA_CHOOSE_PRIVATE_KEY_SENDER_UID, NO_UID) != NO_UID;
    }

    public void grant(final String alias) throws RemoteException {
        if (intent == null) {
            throw new RemoteException("No alias request to answer");
        }
        intent.putExtra(DeviceAdminReceiver.EXTRA_CHOOSE_PRIVATE_KEY_ALIAS, alias);
    }
}
