/*
 * Converts between the settings store's SettingsBundle and the bus's MessageBundle. readSettings
 * copies each key whose entry holds a value into a new bundle. writeSettings goes the other way:
 * it turns each bundle value back into a SettingValue, mapping null to an empty value.
 */
package net.quaritor.mobicontrol.advancedsettings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.messagebus.MessageBundle;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsBundle;

public final class SettingsConverter {
    // Typed factories; any other value type falls back to the generic SettingValue.of(Object).
    private static final Map<Class, Transformer> transformers = new HashMap<>();

    static {
        transformers.put(String.class, (Transformer<String>) SettingValue::of);
        transformers.put(Date.class, (Transformer<Date>) SettingValue::of);

        transformers.put(Boolean.class, (Transformer<Boolean>) SettingValue::of);

        transformers.put(Integer.class, (Transformer<Integer>) SettingValue::of);
        transformers.put(Long.class, (Transformer<Long>) SettingValue::of);
    }

    private SettingsConverter() {
    }

    public static MessageBundle readSettings(SettingsBundle settings) {
        MessageBundle bundle = new MessageBundle();

        for (String key : settings.getKeys()) {
            // Keys without a value are left out, so the receiving writeSettings never touches
            // them.
            if (settings.getEntry(key).getValue().isPresent()) {
                bundle.put(key, settings.getEntry(key).getValue().get());
            }
        }

        return bundle;
    }

    public static void writeSettings(SettingsBundle settings, MessageBundle bundle) {
        for (Map.Entry<String, Object> entry : bundle.entrySet()) {
            String key = entry.getKey();
            Object objectValue = bundle.get(key);
            if (objectValue == null) {
                settings.putEntry(key, SettingValue.empty());
            } else {
                // The lookup uses the exact runtime class, so subclasses miss the map. For
                // example, a java.sql.Timestamp falls back to SettingValue.of(Object), while a
                // Date uses the Date factory.
                if (transformers.get(objectValue.getClass()) == null) {
                    settings.putEntry(key, SettingValue.of(objectValue));
                } else {
                    settings.putEntry(key, transformers.get(objectValue.getClass()).transform(objectValue));
                }
            }
        }
    }

    /**
     * Wraps one typed SettingValue.of overload; the map stores these raw, so transform accepts the
     * Object passed in writeSettings.
     */
    private interface Transformer<T> {
        SettingValue transform(T value);
    }
}
