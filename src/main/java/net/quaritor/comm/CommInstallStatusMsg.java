/*
 * Reports the results of package operations and of app and passcode clearing as a list of
 * snapshot-formatted text entries. Each add method builds one SnapshotWriter with its own keys and
 * appends its text form, and markLastEntry rewrites the newest entry to add a LastEntry flag.
 * writeBody sends the payload wrapped in a snapshot under the empty key, then all entries as
 * strings packed into one nested buffer. readBody reads the payload string and then entry strings
 * until that data runs out.
 */
package net.quaritor.comm;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.comm.buffer.DataBuffer;
import net.quaritor.mobicontrol.packager.PackageDescriptor;
import net.quaritor.mobicontrol.util.SnapshotWriter;
import net.quaritor.mobicontrol.util.StringUtils2;

/**
 * Message defines result of operation as download, install and uninstall.
 *
 */
public class CommInstallStatusMsg extends CommMsg {
    /**
     * Set only by the String constructor or by readBody, so a message built with the int
     * constructor leaves it null.
     */
    private String payload;
    /**
     * Kept in insertion order and already rendered to text, so changing an entry later means
     * reparsing it, as markLastEntry does.
     */
    private final List<String> packageEntries;

    private static final String CMD_KEY = "Cmd";

    private static final String CLR_APP_STATUS_KEY = "ClrAppStatus";
    private static final String CLR_PASSCODE_STATUS_KEY = "ClrPasscodeStatus";

    /**
     * Value written for a clear result: 1 when the app or passcode was cleared, 0 (STATUS_OFF)
     * when it was not.
     */
    private static final int STATUS_ON = 1;
    private static final int STATUS_OFF = 0;

    private static final String STATUS_KEY = "Status";
    private static final String PKG_ID_KEY = "PkgId";
    private static final String EMPTY_KEY = "";

    private static final String CONTAINER_ID_KEY = "ContainerId";
    private static final String LOG_TIME_KEY = "LogTime";
    private static final String IS_SCHEDULED_KEY = "IsScheduled";
    private static final String LAST_ENTRY_KEY = "LastEntry";
    private static final String CLR_APP_NAME_KEY = "ClrAppName";


    /**
     * Creates empty CommInstallStatusMsg.
     *
     * @param version - message type passed to the message header.
     */
    @Inject
    public CommInstallStatusMsg(final int version) {
        // The int goes into the header as the message type, and clearFlags then removes the
        // response and notification bits.
        super(version);
        clearFlags();
        packageEntries = new ArrayList<>();
    }

    /**
     * Creates CommInstallStatusMsg with the install status message type
     *
     * @param payload - snapshot as string
     */
    @Inject
    public CommInstallStatusMsg(final String payload) {
        this(MSG_TYPE_INSTALL_STATUS);
        this.payload = payload;
    }

    public void addPackageStatus(final PackageDescriptor packageStatus) {
        final SnapshotWriter desc = new SnapshotWriter();

        // The package name goes under the empty key. Container id and command are added only when
        // non-empty, and LastEntry only when its value is nonzero.
        desc.put(EMPTY_KEY, packageStatus.getPackageName());
        desc.put(PKG_ID_KEY, packageStatus.getPackageId());
        desc.put(STATUS_KEY, packageStatus.getStatus());
        desc.put(LOG_TIME_KEY, packageStatus.getLogTime());

        String containerId = packageStatus.getContainerId();
        if (!StringUtils2.isEmpty(containerId)) {
            desc.put(CONTAINER_ID_KEY, containerId);
        }

        desc.put(IS_SCHEDULED_KEY, packageStatus.getScheduled());

        String command = packageStatus.getCommand();
        if (!StringUtils2.isEmpty(command)) {
            desc.put(CMD_KEY, command);
        }

        if (packageStatus.getLastEntry() != 0) {
            desc.put(LAST_ENTRY_KEY, packageStatus.getLastEntry());
        }

        packageEntries.add(desc.toString());
    }

    /**
     * Adds one status entry as written by a subclass.
     */
    protected void addEntry(final SnapshotWriter entry) {
        packageEntries.add(entry.toString());
    }

    public void addAppCleared(final String appName) {
        addAppStatus(appName, STATUS_ON);
    }

    public void addAppNotCleared(final String appName) {
        addAppStatus(appName, STATUS_OFF);
    }

    private void addAppStatus(final String appName, final int status) {
        SnapshotWriter snapshotWriter = new SnapshotWriter();

        snapshotWriter.put(CLR_APP_NAME_KEY, appName);
        snapshotWriter.put(CLR_APP_STATUS_KEY, status);
        packageEntries.add(snapshotWriter.toString());
    }

    public void markLastEntry() {
        final int lastIndex = packageEntries.size() - 1;
        // Needs at least one entry: on an empty list lastIndex is -1 and ArrayList.get throws
        // IndexOutOfBoundsException.
        final SnapshotWriter snapshotWriter = new SnapshotWriter(packageEntries.get(lastIndex));

        // The newest entry is reparsed, given LastEntry=true and stored back at the same index, so
        // its other keys are kept.
        snapshotWriter.put(LAST_ENTRY_KEY, true);
        packageEntries.set(lastIndex, snapshotWriter.toString());
    }

    public void addPasscodeCleared() {
        addPasscodeStatus(STATUS_ON);
    }

    public void addPasscodeNotCleared() {
        addPasscodeStatus(STATUS_OFF);
    }

    private void addPasscodeStatus(final int status) {
        SnapshotWriter snapshotWriter = new SnapshotWriter();

        snapshotWriter.put(CLR_PASSCODE_STATUS_KEY, status);
        packageEntries.add(snapshotWriter.toString());
    }

    @Override
    protected boolean writeBody(final DataBuffer stream) throws IOException {
        final SnapshotWriter payloadSnapshot = new SnapshotWriter();

        payloadSnapshot.put(EMPTY_KEY, payload);
        stream.writeString(payloadSnapshot.toString());
        // Entries are collected in a separate buffer so that writeBuffer2 can embed them as one
        // block after the payload string.
        final DataBuffer packageBuffer = new DataBuffer();

        for (final String status : packageEntries) {
            packageBuffer.writeString(status);
        }

        // Rewound only after every entry string has been written, before the block is embedded.
        packageBuffer.rewind();
        stream.writeBuffer2(packageBuffer);

        return true;
    }

    @Override
    protected boolean readBody(final DataBuffer stream) throws IOException {
        /*
         * package entries are optional, so they are read only while data remains
         */
        payload = stream.readString();
        // Cleared so that an instance read twice does not keep entries from the earlier message.
        packageEntries.clear();
        // the entries follow as one buffer with an int length prefix, as writeBody writes them
        final DataBuffer packageBuffer = stream.remaining() > 0 ? stream.duplicate() : new DataBuffer();

        // Each pass reads one string, so a body that ends right after the payload yields an empty
        // list.
        while (packageBuffer.remaining() > 0) {
            final String packageSnapshot = packageBuffer.readString();

            packageEntries.add(packageSnapshot);
        }

        return true;
    }

    @Override
    public String toString() {
        return "[pack]CommInstallStatusMsg{" +
                "packages=" + packageEntries +
                '}';
    }
}
