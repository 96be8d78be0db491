package net.quaritor.mobicontrol.appcontrol;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.google.inject.Inject;

/**
 * Whether the user can see the screen: it is on and not behind the lock screen.
 */
public class LockScreen {
    private final KeyguardManager keyguardManager;
    private final PowerManager powerManager;

    @Inject
    public LockScreen(final Context context) {
        this.keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public boolean isUnlocked() {
        return powerManager.isInteractive() && !keyguardManager.isKeyguardLocked();
    }
}
