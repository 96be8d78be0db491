package net.quaritor.mobicontrol.macros;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;

import net.quaritor.mobicontrol.EventLogThrottle;
import net.quaritor.mobicontrol.customattribute.CustomAttributeManager;
import net.quaritor.mobicontrol.settings.DbSettingsStore;
import net.quaritor.mobicontrol.settings.FileKeySettingsCipher;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.storage.db.DefaultDatabaseConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * %CustomAttr:name% expands to the device's custom attribute of that name; unknown names to nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAttrMacroTest {

    @Test
    public void customAttributesFromTheSettingsStoreAreExpanded() {
        final Application app = RuntimeEnvironment.getApplication();
        final DbSettingsStore store = new DbSettingsStore(new DefaultDatabaseConfig(app, "settings", 28),
                new EventLogThrottle(null, null, null), new FileKeySettingsCipher(new File(app.getFilesDir(), "dbkey")));
        store.updateEntry(Key2.of("CustomAttributes", "Region"), SettingValue.of("EMEA"));
        store.updateEntry(Key2.of("CustomAttributes", "Cost"), SettingValue.of("$5\\unit"));

        final CustomAttrMacro macro = new CustomAttrMacro(new CustomAttributeManager(store));

        assertEquals("EMEA-$5\\unit-", macro.expand("%CustomAttr:Region%-%CustomAttr:Cost%-%CustomAttr:Missing%"));
    }
}
