package net.quaritor.mobicontrol.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

import net.quaritor.mobicontrol.messagebus.MessageBundle;

/**
 * Converts between message bus bundles and Android bundles.
 */
public final class MessageBundles {

    private MessageBundles() {
    }

    /**
     * Each entry is put with its own type; nested MessageBundles become nested Bundles, and values
     * of other types go in as Parcelable or Serializable, else as their text.
     */
    public static Bundle toBundle(final MessageBundle messageBundle) {
        final Bundle bundle = new Bundle();
        for (final Map.Entry<String, Object> entry : messageBundle.entrySet()) {
            put(bundle, entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    private static void put(final Bundle bundle, final String key, final Object value) {
        if (value == null) {
            bundle.putString(key, null);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof String[]) {
            bundle.putStringArray(key, (String[]) value);
        } else if (value instanceof MessageBundle) {
            bundle.putBundle(key, toBundle((MessageBundle) value));
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            bundle.putString(key, value.toString());
        }
    }
}
