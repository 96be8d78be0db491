package net.quaritor.comm;

import net.quaritor.mobicontrol.util.SnapshotWriter;

/**
 * The feature report sent to the server: one status entry per applied payload, carrying the
 * status code, the payload type id, the apply command, the payload's param and its container.
 */
public class FeatureReportMessage extends CommInstallStatusMsg {
    private static final String STATUS_KEY = "Status";
    private static final String PKG_ID_KEY = "PkgId";
    private static final String CMD_KEY = "Cmd";
    private static final String PARAM_KEY = "";
    private static final String CONTAINER_ID_KEY = "ContainerId";

    private boolean hasEntries;

    public FeatureReportMessage(final String deviceModel) {
        super(deviceModel);
    }

    public void addReport(final int status, final int payloadTypeId, final String payloadCommand, final String param,
                          final String containerId) {
        final SnapshotWriter entry = new SnapshotWriter();
        entry.put(PARAM_KEY, param == null ? "" : param);
        entry.put(PKG_ID_KEY, payloadTypeId);
        entry.put(STATUS_KEY, status);
        if (payloadCommand != null && !payloadCommand.isEmpty()) {
            entry.put(CMD_KEY, payloadCommand);
        }
        if (containerId != null && !containerId.isEmpty()) {
            entry.put(CONTAINER_ID_KEY, containerId);
        }
        addEntry(entry);
        hasEntries = true;
    }

    /**
     * Marks the last entry and sends the report as a notification.
     */
    public void finish() {
        if (hasEntries) {
            markLastEntry();
        }
        setNotification();
    }
}
