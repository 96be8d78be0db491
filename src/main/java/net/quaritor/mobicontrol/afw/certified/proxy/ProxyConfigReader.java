/*
 * Builds a ProxyConfig from the GlobalProxy section of the settings store: the type, the proxy
 * string and a numbered list of exclusions. Without a proxy string it returns the shared
 * EMPTY_CONFIG. The revision is the number of entries in that section.
 */
package net.quaritor.mobicontrol.afw.certified.proxy;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

public class ProxyConfigReader {
    public static final ProxyConfig EMPTY_CONFIG = new ProxyConfig(ProxyType.DIRECT, "", Collections.emptyList());

    static final String PROXY_NAME = "GlobalProxy";
    static final Key2 TYPE_KEY = Key2.of(PROXY_NAME, "Type");
    static final Key2 PROXY_KEY = Key2.of(PROXY_NAME, "Proxy");
    static final Key2 EXCEPTION_KEY = Key2.of(PROXY_NAME, "Exception");

    private final SettingsStore settings;

    @Inject
    public ProxyConfigReader(final SettingsStore settings) {
        this.settings = settings;
    }

    public ProxyConfig readConfig() {
        // A missing type reads as DIRECT, and a stored number that matches no ProxyType also
        // becomes DIRECT through byType.
        ProxyType type = ProxyType.byType(settings.getEntry(TYPE_KEY).getInteger().or(ProxyType.DIRECT.getType()));
        Optional<String> proxy = settings.getEntry(PROXY_KEY).getString();
        if (!proxy.isPresent()) {
            return EMPTY_CONFIG;
        }

        List<String> exclusions = new ArrayList<>();
        int index = 1;
        SettingValue settingValue = settings.getEntry(EXCEPTION_KEY.withIndex(index));
        // Reads index 1, 2 and so on until the first absent index, so a gap ends the list. An
        // entry that is present but has no string value is skipped without stopping the scan.
        while (!settingValue.isAbsent()) {
            Optional<String> exception = settingValue.getString();
            if (exception.isPresent()) {
                exclusions.add(exception.get());
            }
            index++;
            settingValue = settings.getEntry(EXCEPTION_KEY.withIndex(index));
        }
        return new ProxyConfig(type, proxy.get(), exclusions);
    }

    public int getRevision() {
        return settings.countEntries(PROXY_NAME);
    }
}
