package net.quaritor.mobicontrol.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Optional;

/**
 * {@link PrefsStore} over the application's default shared preferences.
 */
public class SharedPrefsStore implements PrefsStore {

    private final SharedPreferences preferences;

    public SharedPrefsStore(final Context context) {
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    @Override
    public Optional<String> getOptionalString(final String key) {
        return Optional.fromNullable(preferences.getString(key, null));
    }
}
