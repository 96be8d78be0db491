package net.quaritor.mobicontrol.featurecontrol.feature.restriction2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.storage.StorageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsbMediaPlayerFeatureTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private int massStorage() {
        return Settings.Global.getInt(app.getContentResolver(), Settings.Global.USB_MASS_STORAGE_ENABLED, 1);
    }

    @Test
    public void storedRestrictionTurnsUsbMassStorageOffAndRollbackBackOn() throws Exception {
        final MapSettingsStore store = new MapSettingsStore();
        final UsbMediaPlayerFeature feature = new UsbMediaPlayerFeature(app, store, new StorageHelper(), null, new Toaster(app));

        feature.apply();
        assertEquals(1, massStorage());

        store.updateEntry(Key2.of("DeviceFeature", "DisableUsbMediaPlayer"), SettingValue.of(true));
        feature.apply();
        assertEquals(0, massStorage());
        assertTrue(feature.isFeatureEnabled());

        feature.rollback();
        assertEquals(1, massStorage());
        assertFalse(feature.isFeatureEnabled());
    }
}
