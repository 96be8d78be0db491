/*
 * Snapshot item that reports the stored Knox license id under KnoxLicenseId and is included in
 * partial snapshots.
 */
package net.quaritor.mobicontrol.license;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.snapshot.ResponseException;
import net.quaritor.mobicontrol.snapshot.SnapshotItem2;
import net.quaritor.mobicontrol.util.SnapshotWriter;

public class KnoxLicenseIdSnapshotItem extends SnapshotItem2 {

    private static final String NAME = "KnoxLicenseId";

    private final KnoxLicenseStorage storage;

    @Inject
    public KnoxLicenseIdSnapshotItem(KnoxLicenseStorage storage) {
        this.storage = storage;
    }

    @Override
    public void add(SnapshotWriter snapshotWriter) throws ResponseException {
        Optional<String> licenseId = storage.getLicenseId();
        // When no id is stored, the key is left out of the snapshot entirely rather than written
        // empty.
        if (licenseId.isPresent()) {
            snapshotWriter.put(NAME, licenseId.get());
        }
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
