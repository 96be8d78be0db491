// Stand-in for the Casio MDM settings API (vendor SDK, not served): on/off device settings such as
// "mdmwifi_on", "mdmsd_on", "mdmadb_on", "usbmemory_on" and "screenshot_on", kept device-wide (all
// instances share them). Each is on until a caller turns it off, as on a fresh device.
package vendor.casio.mdm.settings.api;

import java.util.HashMap;
import java.util.Map;

public class CasioSettings {

    private static final Map<String, Boolean> SETTINGS = new HashMap<>();

    public CasioSettings() {
    }

    public boolean getSetting(String name) {
        synchronized (SETTINGS) {
            Boolean value = SETTINGS.get(name);
            return value == null || value;
        }
    }

    public void setSetting(String name, boolean value) {
        synchronized (SETTINGS) {
            SETTINGS.put(name, value);
        }
    }
}
