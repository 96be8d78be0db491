package net.quaritor.mobicontrol.device;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

import java.util.Map;

/**
 * Local copy of the hardware button action last applied to the device: the values written and the button
 * they were written for.
 */
public class ActionDatabase {

    static final String PREFERENCES_NAME = "HardwareButtonAction";
    static final String SELECTION_KEY = "selection";

    private final SharedPreferences preferences;

    @Inject
    public ActionDatabase(final Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void storeValues(final ContentValues values) {
        final SharedPreferences.Editor editor = preferences.edit();
        for (final Map.Entry<String, Object> entry : values.valueSet()) {
            editor.putString(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        editor.apply();
    }

    public void storeSelection(final String buttonName) {
        preferences.edit().putString(SELECTION_KEY, buttonName).apply();
    }
}
