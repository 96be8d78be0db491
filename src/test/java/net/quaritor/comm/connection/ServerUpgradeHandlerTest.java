package net.quaritor.comm.connection;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionStore;
import net.quaritor.mobicontrol.settings.MapSettingsStore;

/**
 * A new deployment server version is stored; only a newer one is announced as an upgrade.
 */
public class ServerUpgradeHandlerTest {

    private final MapSettingsStore settings = new MapSettingsStore();
    private final List<Message2> upgrades = new CopyOnWriteArrayList<>();
    private String storedVersion;

    @Test
    public void onlyANewerServerVersionIsAnnouncedAsUpgrade() {
        final MessageBus bus = new MessageBus();
        bus.registerListener("net.quaritor.mobicontrol.SERVER_UPGRADED", upgrades::add);
        final ServerUpgradeHandler handler = new ServerUpgradeHandler(new ServerKeys(settings), settings, new Versions(), bus);

        handler.onDsVersionChanged("14.3.3", "14.10");
        handler.onDsVersionChanged("14.10", "14.10.0");
        handler.onDsVersionChanged("15.0", "14.99");
        handler.onDsVersionChanged("", "x.y");

        assertEquals(1, upgrades.size());
        assertEquals("x.y", storedVersion);
        assertEquals("x.y", settings.getEntry(ServerUpgradeHandler.dsVersionKey).getString().orNull());
    }

    private final class Versions implements ServerVersionStore {
        @Override
        public String getServerVersion() {
            return storedVersion;
        }

        @Override
        public void setServerVersion(final String version) {
            storedVersion = version;
        }

        @Override
        public void clearServerVersion() {
            storedVersion = null;
        }
    }
}
