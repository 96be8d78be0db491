package net.quaritor.mobicontrol.migration;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.comm.CommNotifyMsg;
import net.quaritor.comm.NotificationChannel2;
import net.quaritor.comm.communication.processing.OutgoingConnection;
import net.quaritor.mobicontrol.settings.Key2;
import net.quaritor.mobicontrol.settings.SettingValue;
import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.util.SnapshotWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports the migration status to the server as a notify message on the given channel, with the error
 * code (-1 for none) and the migration stage. The last status reported is kept until cleared.
 */
public class MigrationStatusReporter {

    static final String EVENT = "migration";
    static final String CODE = "code";
    static final String STAGE = "stage";
    static final Key2 LAST_STATUS_KEY = Key2.of("Migration", "LastStatus");

    private static final Logger LOG = LoggerFactory.getLogger(MigrationStatusReporter.class);

    private final OutgoingConnection connection;
    private final SettingsStore settingsStore;

    @Inject
    public MigrationStatusReporter(final OutgoingConnection connection, final SettingsStore settingsStore) {
        this.connection = connection;
        this.settingsStore = settingsStore;
    }

    public void report(final int errorCode, final int stage, final NotificationChannel2 channel) {
        settingsStore.updateEntry(LAST_STATUS_KEY, SettingValue.of(errorCode + "," + stage));
        final SnapshotWriter status = new SnapshotWriter().put(CODE, errorCode).put(STAGE, stage);
        try {
            if (!connection.sendMessage(new CommNotifyMsg(EVENT, status, channel))) {
                LOG.debug("not connected, migration status {} kept", status);
            }
        } catch (IOException e) {
            LOG.error("migration status not sent", e);
        }
    }

    public void clear() {
        settingsStore.removeEntry(LAST_STATUS_KEY);
    }
}
