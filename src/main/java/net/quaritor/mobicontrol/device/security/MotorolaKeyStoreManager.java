package net.quaritor.mobicontrol.device.security;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.UserManager;

import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The credential storage of Motorola Solutions / Zebra devices, which is the platform's: it is usable once the
 * user unlocked the device, and unlocking is the user's act on the credential-storage unlock screen.
 */
public class MotorolaKeyStoreManager implements KeyStoreManager {

    static final String UNLOCK_ACTION = "com.android.credentials.UNLOCK";

    private static final Logger LOG = LoggerFactory.getLogger(MotorolaKeyStoreManager.class);

    private final Context context;
    private final KeyguardManager keyguardManager;
    private final UserManager userManager;

    @Inject
    public MotorolaKeyStoreManager(final Context context) {
        this.context = context;
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    @Override
    public KeyStoreState getStorageState() {
        if (!userManager.isUserUnlocked() || keyguardManager.isDeviceLocked()) {
            return KeyStoreState.LOCKED;
        }
        return KeyStoreState.USABLE;
    }

    /**
     * Asks the user to unlock a locked storage. With no lock screen set the storage has no password, so
     * it is usable whether forced or not.
     */
    @Override
    public boolean unlock(final boolean force) {
        if (getStorageState() == KeyStoreState.USABLE) {
            return true;
        }
        try {
            context.startActivity(new Intent(UNLOCK_ACTION).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            LOG.warn("no credential storage unlock screen", e);
        }
        return getStorageState() == KeyStoreState.USABLE;
    }
}
