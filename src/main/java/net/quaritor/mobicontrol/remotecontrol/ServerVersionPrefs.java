package net.quaritor.mobicontrol.remotecontrol;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

/**
 * {@link ServerVersionStore} in the agent's shared preferences; an unknown version reads as "".
 */
public class ServerVersionPrefs implements ServerVersionStore {

    static final String PREFERENCES_NAME = "server_version";
    static final String KEY_SERVER_VERSION = "ServerVersion";

    private final SharedPreferences preferences;

    @Inject
    public ServerVersionPrefs(final Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public String getServerVersion() {
        return preferences.getString(KEY_SERVER_VERSION, "");
    }

    @Override
    public void setServerVersion(final String version) {
        preferences.edit().putString(KEY_SERVER_VERSION, version).apply();
    }

    @Override
    public void clearServerVersion() {
        preferences.edit().remove(KEY_SERVER_VERSION).apply();
    }
}
