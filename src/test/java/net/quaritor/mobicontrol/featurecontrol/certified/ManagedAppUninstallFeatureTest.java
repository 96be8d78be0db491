package net.quaritor.mobicontrol.featurecontrol.certified;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.appcatalog.AppCatalog;
import net.quaritor.mobicontrol.appcatalog.AppCatalogEntry;
import net.quaritor.mobicontrol.appcatalog.AppCatalogService;
import net.quaritor.mobicontrol.appcatalog.AppDetails;
import net.quaritor.mobicontrol.appcatalog.AppInstallStatus;
import net.quaritor.mobicontrol.appcatalog.AppType;
import net.quaritor.mobicontrol.appcontrol.AfwAppUninstallBlockManager;
import net.quaritor.mobicontrol.appmanagement.ManagedAppUninstallManager;
import net.quaritor.mobicontrol.featurecontrol.DeviceFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.mdm.AgentConfiguration;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.settings.SettingValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManagedAppUninstallFeatureTest {

    private final MapSettingsStore store = new MapSettingsStore();
    private DevicePolicyManager dpm;
    private ComponentName admin;
    private ManagedAppUninstallFeature feature;

    @Before
    public void setUp() {
        final Context context = RuntimeEnvironment.getApplication();
        admin = new ComponentName(context, "Admin");
        dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The stored catalog: one app installed through it, one still to install.
        store.updateEntry(AppCatalog.ENTRIES, SettingValue.of("{}"));
        final AppCatalogService catalogClient = new AppCatalogService(null, null, null, null) {
            @Override
            public List<AppCatalogEntry> parseApps(final String json) {
                return Arrays.asList(entry("com.example.managed", AppInstallStatus.INSTALLED),
                        entry("com.example.pending", AppInstallStatus.INSTALL));
            }
        };
        final AppCatalog catalog = new AppCatalog(store, new MessageBus(), catalogClient,
                new AgentConfiguration(new ApiConfiguration.Builder().setVendor(Vendor.GOOGLE).build(), null));
        feature = new ManagedAppUninstallFeature(store,
                new ManagedAppUninstallManager(catalog, new AfwAppUninstallBlockManager(dpm, admin), new Logger2()));
    }

    private static AppCatalogEntry entry(final String packageName, final AppInstallStatus status) {
        return new AppCatalogEntry(null, null,
                new AppDetails(null, packageName, null, false, 0, null, "1", packageName, false),
                AppType.APP_TYPE_ENTERPRISE, status);
    }

    @Test
    public void storedPolicyBlocksUninstallOfInstalledManagedAppsOnlyAndLiftsIt() throws Exception {
        shadowOf(dpm).setProfileOwner(admin);
        store.updateEntry(DeviceFeature.createKey("DisableManagedAppUninstallation"), SettingValue.of(true));
        feature.apply();
        assertTrue(dpm.isUninstallBlocked(admin, "com.example.managed"));
        assertFalse(dpm.isUninstallBlocked(admin, "com.example.pending"));

        store.updateEntry(DeviceFeature.createKey("DisableManagedAppUninstallation"), SettingValue.of(false));
        feature.apply();
        assertFalse(dpm.isUninstallBlocked(admin, "com.example.managed"));
    }

    @Test
    public void withoutAdminRightsTheFeatureFails() throws Exception {
        store.updateEntry(DeviceFeature.createKey("DisableManagedAppUninstallation"), SettingValue.of(true));
        try {
            feature.apply();
            fail("applied without being an admin");
        } catch (final FeatureException expected) {
            assertFalse(feature.isFeatureEnabled());
        }
    }
}
