package net.quaritor.comm.connection;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;

/**
 * Connection and acknowledgement settings of the deployment server link, kept in the settings store
 * (section "Comm"). Times are in milliseconds.
 */
public class AckSettings {

    static final Key2 SSL_ENABLED_KEY = Key2.of("Comm", "SslEnabled");
    static final Key2 SOCKET_TIMEOUT_KEY = Key2.of("Comm", "SocketTimeout");
    static final Key2 CONNECT_TIMEOUT_KEY = Key2.of("Comm", "ConnectTimeout");
    static final Key2 ACK_TIMEOUT_KEY = Key2.of("Comm", "AckTimeout");
    static final Key2 ACK_REQUIRED_KEY = Key2.of("Comm", "AckRequired");
    static final Key2 AUTH_REQUIRED_KEY = Key2.of("Comm", "AuthRequired");
    static final Key2 ENROLLMENT_MODE_KEY = Key2.of("Comm", "EnrollmentMode");
    static final Key2 RECONNECT_DELAY_KEY = Key2.of("Comm", "ReconnectDelay");
    static final Key2 RECONNECT_SUPPRESSED_KEY = Key2.of("Comm", "ReconnectSuppressed");

    private static final int DEFAULT_SOCKET_TIMEOUT_MS = 300000;
    private static final int DEFAULT_CONNECT_TIMEOUT_MS = 30000;
    private static final int DEFAULT_ACK_TIMEOUT_MS = 60000;
    private static final int DEFAULT_RECONNECT_DELAY_MS = 30000;

    private final SettingsStore store;

    @Inject
    public AckSettings(final SettingsStore store) {
        this.store = store;
    }

    /** The read timeout (SO_TIMEOUT) of the server socket; never 0. */
    public int getSocketOptions() {
        final int timeout = getInt(SOCKET_TIMEOUT_KEY, DEFAULT_SOCKET_TIMEOUT_MS);
        return timeout > 0 ? timeout : DEFAULT_SOCKET_TIMEOUT_MS;
    }

    public boolean isSslEnabled() {
        return getBoolean(SSL_ENABLED_KEY, true);
    }

    public boolean isTlsEnabled() {
        return isSslEnabled();
    }

    public int getConnectionTimeout() {
        return getInt(CONNECT_TIMEOUT_KEY, DEFAULT_CONNECT_TIMEOUT_MS);
    }

    public int getAckTimeout() {
        return getInt(ACK_TIMEOUT_KEY, DEFAULT_ACK_TIMEOUT_MS);
    }

    public boolean isAckDisabled() {
        return !getBoolean(ACK_REQUIRED_KEY, true);
    }

    public void setAckRequired(final boolean required) {
        store.updateEntry(ACK_REQUIRED_KEY, SettingValue.fromBoolean(required));
    }

    public void setAuthRequired(final boolean required) {
        store.updateEntry(AUTH_REQUIRED_KEY, SettingValue.fromBoolean(required));
    }

    public void setEnrollmentMode(final boolean enrollment) {
        store.updateEntry(ENROLLMENT_MODE_KEY, SettingValue.fromBoolean(enrollment));
    }

    public int getReconnectDelay() {
        return getInt(RECONNECT_DELAY_KEY, DEFAULT_RECONNECT_DELAY_MS);
    }

    public boolean isReconnectSuppressed() {
        return getBoolean(RECONNECT_SUPPRESSED_KEY, false);
    }

    public void setReconnectSuppressed(final boolean suppressed) {
        store.updateEntry(RECONNECT_SUPPRESSED_KEY, SettingValue.fromBoolean(suppressed));
    }

    /** Forgets the per-session state (acknowledgement, authentication, enrollment mode, reconnect suppression). */
    public void reset() {
        store.removeEntry(ACK_REQUIRED_KEY);
        store.removeEntry(AUTH_REQUIRED_KEY);
        store.removeEntry(ENROLLMENT_MODE_KEY);
        store.removeEntry(RECONNECT_SUPPRESSED_KEY);
    }

    private int getInt(final Key2 key, final int defaultValue) {
        return store.getEntry(key).getInteger().or(defaultValue);
    }

    private boolean getBoolean(final Key2 key, final boolean defaultValue) {
        return store.getEntry(key).getBoolean().or(defaultValue);
    }
}
