/*
 * Snapshot item that writes the stored Knox license state as an integer under KnoxLicenseState and
 * is included in partial snapshots. KnoxLicenseProcessor changes this state and then sends device
 * info.
 */
package net.quaritor.mobicontrol.license;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.snapshot.ResponseException;
import net.quaritor.mobicontrol.snapshot.SnapshotItem2;
import net.quaritor.mobicontrol.util.SnapshotWriter;

public class KnoxLicenseStateSnapshotItem extends SnapshotItem2 {

    private static final String NAME = "KnoxLicenseState";

    private final KnoxLicenseStorage storage;

    @Inject
    public KnoxLicenseStateSnapshotItem(KnoxLicenseStorage storage) {
        this.storage = storage;
    }

    @Override
    public void add(SnapshotWriter snapshotWriter) throws ResponseException {
        // Unlike the license id item, this writes a value on every snapshot, including before any
        // activation has happened.
        snapshotWriter.put(NAME, storage.getLicenseState().asInt());
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
