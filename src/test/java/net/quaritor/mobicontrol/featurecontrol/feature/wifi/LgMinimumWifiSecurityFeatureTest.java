package net.quaritor.mobicontrol.featurecontrol.feature.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;

import com.lge.mdm.LGMDMManager;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.settings.SettingValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LgMinimumWifiSecurityFeatureTest {

    @Test
    public void storedMinimumLevelIsSetOnTheLgPolicyAndRolledBack() throws Exception {
        final ComponentName admin = new ComponentName("net.quaritor.mobicontrol", "LgWifiAdmin");
        final LGMDMManager lg = LGMDMManager.getInstance();
        final MapSettingsStore store = new MapSettingsStore();
        final LgMinimumWifiSecurityFeature feature = new LgMinimumWifiSecurityFeature(lg, admin, store);

        store.updateEntry(Key2.of("DeviceFeature", "MinimumWifiSecurityLevel"), SettingValue.fromInt(2));
        feature.apply();
        assertEquals(LgWifiSecurityLevel.PSK.getLgLevel(), lg.getWiFiSecurityLevel(admin));
        assertTrue(feature.isRollbackNeeded());

        feature.rollback();
        assertEquals(LgWifiSecurityLevel.OPEN.getLgLevel(), lg.getWiFiSecurityLevel(admin));
        assertFalse(feature.isRollbackNeeded());
    }
}
