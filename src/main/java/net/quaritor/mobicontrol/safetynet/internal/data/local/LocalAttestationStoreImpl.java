package net.quaritor.mobicontrol.safetynet.internal.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.backup.BackupStorage;

/**
 * LocalAttestationStore in the agent's private preferences.
 */
public class LocalAttestationStoreImpl implements LocalAttestationStore {
    static final String PREFERENCES = "safety_net";
    static final String API_KEY = "safety_net_api_key";
    static final String NONCE = "safety_net_nonce";
    static final String RESULT = "safety_net_result";

    private final SharedPreferences preferences;

    @Inject
    public LocalAttestationStoreImpl(final Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public String getApiKey() {
        return preferences.getString(API_KEY, "");
    }

    @Override
    public void setApiKey(final String apiKey) {
        preferences.edit().putString(API_KEY, apiKey).apply();
    }

    @Override
    public String getNonce() {
        return preferences.getString(NONCE, "");
    }

    @Override
    public void setNonce(final String nonce) {
        preferences.edit().putString(NONCE, nonce).apply();
    }

    @Override
    public String getResult() {
        return preferences.getString(RESULT, "");
    }

    @Override
    public void saveResult(final String result) {
        preferences.edit().putString(RESULT, result).apply();
    }

    @Override
    public void clearResult() {
        preferences.edit().remove(RESULT).apply();
    }

    @Override
    public void backup(final BackupStorage storage) {
        storage.putString(API_KEY, getApiKey());
        storage.putString(NONCE, getNonce());
    }

    /**
     * Only values present in the backup replace the stored ones.
     */
    @Override
    public void restore(final BackupStorage storage) {
        if (storage.contains(API_KEY)) {
            setApiKey(storage.getString(API_KEY));
        }
        if (storage.contains(NONCE)) {
            setNonce(storage.getString(NONCE));
        }
    }
}
