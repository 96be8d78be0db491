package net.quaritor.mobicontrol.device.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Certificates install only into a usable credential storage; a locked one sends the user to unlock it.
 */
@RunWith(RobolectricTestRunner.class)
public class MotorolaKeyStoreManagerTest {

    @Test
    public void lockedStorageAsksTheUserToUnlockAndUnlockedOneIsUsable() {
        final Application context = RuntimeEnvironment.getApplication();
        final KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
        final KeyStoreManager manager = new MotorolaKeyStoreManager(context);

        shadowOf(keyguard).setIsDeviceLocked(true);
        assertEquals(KeyStoreState.LOCKED, manager.getStorageState());
        assertFalse(manager.unlock(false));
        assertEquals(MotorolaKeyStoreManager.UNLOCK_ACTION, shadowOf(context).getNextStartedActivity().getAction());

        shadowOf(keyguard).setIsDeviceLocked(false);
        assertEquals(KeyStoreState.USABLE, manager.getStorageState());
        assertTrue(manager.unlock(true));
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
