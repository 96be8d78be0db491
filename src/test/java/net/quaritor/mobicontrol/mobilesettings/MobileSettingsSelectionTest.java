package net.quaritor.mobicontrol.mobilesettings;

import com.google.inject.Guice;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.modules.ModuleConfigurations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Mobile data and radio switching: on Android 15 without a platform signature the legacy module is
 * the one for the device and refuses both switches; the generic manager's hidden platform calls,
 * absent there, fail without throwing.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileSettingsSelectionTest {

    private static final ApiConfiguration GENERIC_35 = new ApiConfiguration.Builder().setSdkVersion(35).build();

    @Test
    public void android15DeviceGetsTheLegacyManagerWhichRefusesTheSwitches() {
        assertTrue(ModuleConfigurations.create(LegacyMobileSettingsModule.class).isAvailableFor(GENERIC_35));
        assertFalse(ModuleConfigurations.create(GenericMobileSettingsModule.class).isAvailableFor(GENERIC_35));
        assertFalse(ModuleConfigurations.create(Plus50MobileSettingsModule.class).isAvailableFor(GENERIC_35));

        MobileSettingsManager manager = Guice.createInjector(new LegacyMobileSettingsModule())
                .getInstance(MobileSettingsManager.class);
        assertFalse(manager.setMobileDataEnabled(true));
        assertFalse(manager.setRadioEnabled(true));
    }

    @Test
    public void hiddenRadioCallAbsentOnAndroid15FailsQuietly() {
        GenericMobileSettingsManager manager = new GenericMobileSettingsManager(RuntimeEnvironment.getApplication(),
                new Logger2());

        assertFalse(manager.setRadioEnabled(false));
    }

    @Test
    public void hiddenMobileDataCallAbsentOnAndroid15ReportsFailure() {
        GenericMobileSettingsManager manager = new GenericMobileSettingsManager(RuntimeEnvironment.getApplication(),
                new Logger2());

        assertFalse(manager.setMobileDataEnabled(true));
    }
}
