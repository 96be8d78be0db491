/*
 * Records the server version reported to the device in two places: the settings store and
 * ServerVersionStore. It broadcasts a SERVER_UPGRADED message only when the new version compares
 * greater than the old one. It also selects the primary server through ServerKeys and clears the
 * stored server version on request. DefaultConnectionSettings drives each of these operations.
 */
package net.quaritor.comm.connection;

import javax.inject.Inject;

import net.quaritor.mobicontrol.common.VersionParser;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionStore;

public class ServerUpgradeHandler {

    static final Key2 dsVersionKey = Key2.of("Device", "DSVer");

    private final ServerKeys serverSelector;
    private final SettingsStore store;
    private final ServerVersionStore serverVersionStore;
    private final MessageBus broadcaster;

    @Inject
    public ServerUpgradeHandler(ServerKeys serverSelector, SettingsStore store, ServerVersionStore serverVersionStore, MessageBus broadcaster) {
        this.serverSelector = serverSelector;
        this.store = store;
        this.serverVersionStore = serverVersionStore;
        this.broadcaster = broadcaster;
    }

    void selectPrimaryServer() {
        serverSelector.select(ServerType.PRIMARY);
    }

    void clearUpgradeState() {
        serverVersionStore.clearServerVersion();
    }

    void onDsVersionChanged(String oldVersion, String newVersion) {
        // Both stores are written before the comparison, so a lower version is still recorded,
        // just without a broadcast.
        store.updateEntry(dsVersionKey, SettingValue.fromString(newVersion));
        serverVersionStore.setServerVersion(newVersion);
        if (isNewerVersion(oldVersion, newVersion)) {
            broadcastServerUpgraded();
        }
    }

    private void broadcastServerUpgraded() {
        broadcaster.sendMessage("net.quaritor.mobicontrol.SERVER_UPGRADED");
    }

    /** A dotted version is newer when its first differing number is greater; an unreadable new version is not newer. */
    private static boolean isNewerVersion(final String oldVersion, final String newVersion) {
        final Integer[] newer = VersionParser.parse(newVersion).orNull();
        if (newer == null) {
            return false;
        }
        // An unreadable or empty old version becomes an empty array, so any new version with a
        // nonzero part counts as newer.
        final Integer[] older = VersionParser.parse(oldVersion).or(new Integer[0]);
        // The shorter array is padded with zeros. "5.1" against "5.1.0" is equal, so the result is
        // false. "5.1.2" against "5.1" is newer because 2 > 0. "6.0" against "5.9.9" is decided by
        // 6 > 5.
        for (int i = 0; i < Math.max(newer.length, older.length); i++) {
            final int a = i < newer.length ? newer[i] : 0;
            final int b = i < older.length ? older[i] : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }
}
