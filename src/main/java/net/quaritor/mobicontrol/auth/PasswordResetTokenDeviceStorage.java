/*
 * Stores a byte token as a comma-separated list of decimal values in a device-protected preference
 * store, and rebuilds the bytes on read. The token manager calls saveToken after a successful
 * provisioning, and calls updateTokenIfRequired to copy its settings-store copy here when the two
 * differ.
 */
package net.quaritor.mobicontrol.auth;

import android.content.Context;

import com.google.inject.Inject;

import java.util.Arrays;

import net.quaritor.mobicontrol.util.DeviceProtectedStore;
import net.quaritor.mobicontrol.util.Preferences;
import net.quaritor.mobicontrol.util.PreferencesEditor;
import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * Saves Reset Password token to device protected storage so it can be accessed on locked device in Direct Boot mode
 */
public final class PasswordResetTokenDeviceStorage {

    private static final String DEVICE_STORAGE_SETTING_KEY = "TOKEN";

    private final Context context;

    @Inject
    public PasswordResetTokenDeviceStorage(Context context) {
        // Every DeviceProtectedStore opened below uses this device-protected context instead of
        // the caller's context.
        this.context = context.createDeviceProtectedStorageContext();
    }

    void saveToken(byte[] token) {
        // An empty array returns early, so it never overwrites a token that is already stored.
        if (token.length == 0) {
            return; //nothing to save
        }

        Preferences preferences = new DeviceProtectedStore(context);
        String tokenText = Arrays.toString(token);
        // For example, the bytes {1, -2, 3} become "[1, -2, 3]", and trimming gives "1, -2, 3".
        String trimmedToken = tokenText.substring(1, tokenText.length()-1); // trim brackets from dumped array

        preferences.apply(new PreferencesEditor(false)
                .putString(DEVICE_STORAGE_SETTING_KEY, trimmedToken));
    }

    public byte[] getToken() {
        String encodedToken = new DeviceProtectedStore(context).getString(DEVICE_STORAGE_SETTING_KEY, "");

        if (StringUtils2.isEmpty(encodedToken)) {
            return new byte[0];
        }

        // Reverses saveToken: "1, -2, 3" splits into "1", " -2" and " 3", which are trimmed and
        // parsed to {1, -2, 3}; a malformed element makes Byte.parseByte throw
        // NumberFormatException, which is not caught here.
        String[] splitTokenIntoElements = encodedToken.split(",");
        byte[] tokenInBytes = new byte[splitTokenIntoElements.length];

        for (int i = 0; i < tokenInBytes.length; i++) {
            tokenInBytes[i] = Byte.parseByte(splitTokenIntoElements[i].trim());
        }

        return tokenInBytes;
    }

    void updateTokenIfRequired(byte[] token) {
        byte[] savedToken = getToken();

        // When nothing is stored, getToken returns an empty array, so any non-empty token differs
        // and gets saved.
        if (Arrays.equals(token, savedToken)) {
            return; //Do not update
        }

        saveToken(token);
    }
}
