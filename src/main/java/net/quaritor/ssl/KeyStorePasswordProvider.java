package net.quaritor.ssl;

import java.security.SecureRandom;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * The password of the agent's certificate stores: made at random the first time and kept in the settings.
 */
@Singleton
public class KeyStorePasswordProvider {

    static final Key2 PASSWORD_KEY = Key2.of("Security", "KeyStorePassword");
    private static final int PASSWORD_BYTES = 16;

    private final SettingsStore settings;

    @Inject
    public KeyStorePasswordProvider(final SettingsStore settings) {
        this.settings = settings;
    }

    public synchronized char[] getPassword() {
        final String stored = settings.getEntry(PASSWORD_KEY).getString().orNull();
        if (stored != null && !stored.isEmpty()) {
            return stored.toCharArray();
        }
        final byte[] random = new byte[PASSWORD_BYTES];
        new SecureRandom().nextBytes(random);
        final StringBuilder password = new StringBuilder();
        for (final byte b : random) {
            password.append(String.format("%02x", b & 0xFF));
        }
        settings.updateEntry(PASSWORD_KEY, SettingValue.fromString(password.toString()));
        return password.toString().toCharArray();
    }
}
