package net.quaritor.mobicontrol.featurereport;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.quaritor.mobicontrol.database.Cursor2;
import net.quaritor.mobicontrol.database.Database;
import net.quaritor.mobicontrol.storage.sqlite.DatabaseConfig;

/**
 * Keeps the feature reports in the agent database, one row per (payload command, param,
 * container).
 */
public class DatabaseReportStore implements ReportStore {
    static final String TABLE_NAME = "feature_reports";
    static final String COLUMN_ID = "_id";
    static final String COLUMN_PAYLOAD_TYPE_ID = "payload_type_id";
    static final String COLUMN_PAYLOAD_COMMAND = "payload_command";
    static final String COLUMN_PARAM = "param";
    static final String COLUMN_CONTAINER_ID = "container_id";
    static final String COLUMN_FEATURE_STATUS = "feature_status";
    static final String COLUMN_SEND_STATE = "send_state";

    private static final String[] COLUMNS = {
            COLUMN_ID, COLUMN_PAYLOAD_TYPE_ID, COLUMN_PAYLOAD_COMMAND, COLUMN_PARAM, COLUMN_CONTAINER_ID,
            COLUMN_FEATURE_STATUS, COLUMN_SEND_STATE
    };

    private final DatabaseConfig databaseConfig;

    @Inject
    public DatabaseReportStore(final DatabaseConfig databaseConfig) {
        this.databaseConfig = databaseConfig;
    }

    @Override
    public synchronized String insert(final FeatureReport report) {
        final String existing = findId(report.getPayloadCommand(), report.getParam(), report.getContainerId());
        final String id = existing == null ? UUID.randomUUID().toString() : existing;
        insertDescriptor(new FeatureReportDescriptor(id, report.getPayloadTypeId(), report.getPayloadCommand(), report.getParam(),
                report.getContainerId(), report.getStatus(), SendState.forStatus(report.getStatus())));
        return id;
    }

    @Override
    public synchronized void insertDescriptor(final FeatureReportDescriptor descriptor) {
        final Map<String, Object> values = new HashMap<>();
        values.put(COLUMN_ID, descriptor.getId());
        values.put(COLUMN_PAYLOAD_TYPE_ID, descriptor.getPayloadTypeId());
        values.put(COLUMN_PAYLOAD_COMMAND, descriptor.getPayloadCommand());
        values.put(COLUMN_PARAM, descriptor.getParam());
        values.put(COLUMN_CONTAINER_ID, descriptor.getContainerId());
        values.put(COLUMN_FEATURE_STATUS, descriptor.getFeatureStatus().getCode());
        values.put(COLUMN_SEND_STATE, descriptor.getReportStatus().getCode());
        database().replace(TABLE_NAME, null, values);
    }

    @Override
    public synchronized void updateStatus(final String id, final ReportStatus status) {
        final Map<String, Object> values = new HashMap<>();
        values.put(COLUMN_FEATURE_STATUS, status.getCode());
        values.put(COLUMN_SEND_STATE, SendState.forStatus(status).getCode());
        database().update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{id});
    }

    @Override
    public synchronized List<FeatureReportDescriptor> query(final String payloadCommand, final String param, final Integer featureStatus,
                                                            final Integer sendState, final String exceptParam) {
        final StringBuilder selection = new StringBuilder(COLUMN_PAYLOAD_COMMAND + " = ?");
        final List<String> args = new ArrayList<>();
        args.add(payloadCommand);
        if (param != null) {
            selection.append(" AND ").append(COLUMN_PARAM).append(" = ?");
            args.add(param);
        }
        if (featureStatus != null) {
            selection.append(" AND ").append(COLUMN_FEATURE_STATUS).append(" = ?");
            args.add(String.valueOf(featureStatus));
        }
        if (sendState != null) {
            selection.append(" AND ").append(COLUMN_SEND_STATE).append(" = ?");
            args.add(String.valueOf(sendState));
        }
        if (exceptParam != null) {
            selection.append(" AND (").append(COLUMN_PARAM).append(" IS NULL OR ").append(COLUMN_PARAM).append(" <> ?)");
            args.add(exceptParam);
        }
        return read(selection.toString(), args.toArray(new String[0]));
    }

    @Override
    public synchronized List<FeatureReportDescriptor> loadAll() {
        return read(null, null);
    }

    @Override
    public synchronized List<FeatureReportDescriptor> loadByIds(final Collection<String> ids) {
        final List<FeatureReportDescriptor> result = new ArrayList<>();
        for (final String id : ids) {
            result.addAll(read(COLUMN_ID + " = ?", new String[]{id}));
        }
        return result;
    }

    @Override
    public synchronized void deleteByIds(final Iterable<String> ids) {
        for (final String id : ids) {
            database().delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{id});
        }
    }

    @Override
    public synchronized int deleteByPayloadCommand(final String payloadCommand) {
        return database().delete(TABLE_NAME, COLUMN_PAYLOAD_COMMAND + " = ?", new String[]{payloadCommand});
    }

    @Override
    public synchronized void deleteAll() {
        database().delete(TABLE_NAME, null, null);
    }

    private String findId(final String payloadCommand, final String param, final String containerId) {
        for (final FeatureReportDescriptor descriptor : read(COLUMN_PAYLOAD_COMMAND + " = ?", new String[]{payloadCommand})) {
            if (equal(descriptor.getParam(), param) && descriptor.getContainerId().equals(containerId == null ? "" : containerId)) {
                return descriptor.getId();
            }
        }
        return null;
    }

    private static boolean equal(final String a, final String b) {
        return a == null ? b == null : a.equals(b);
    }

    private List<FeatureReportDescriptor> read(final String selection, final String[] args) {
        final List<FeatureReportDescriptor> result = new ArrayList<>();
        final Cursor2 cursor = database().query(TABLE_NAME, COLUMNS, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                result.add(new FeatureReportDescriptor(
                        cursor.getString(cursor.getColumnIndex(COLUMN_ID)),
                        cursor.getInt(cursor.getColumnIndex(COLUMN_PAYLOAD_TYPE_ID)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_PAYLOAD_COMMAND)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_PARAM)),
                        cursor.getString(cursor.getColumnIndex(COLUMN_CONTAINER_ID)),
                        ReportStatus.fromCode(cursor.getInt(cursor.getColumnIndex(COLUMN_FEATURE_STATUS))),
                        SendState.fromCode(cursor.getInt(cursor.getColumnIndex(COLUMN_SEND_STATE)))));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private Database database() {
        return databaseConfig.getDatabase();
    }
}
