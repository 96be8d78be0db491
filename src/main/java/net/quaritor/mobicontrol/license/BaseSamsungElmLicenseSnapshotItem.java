/*
 * Abstract snapshot item that reports the stored Samsung ELM license state for one license mode as
 * an integer. The subclass supplies the mode, and the value is written under the item's name.
 */
package net.quaritor.mobicontrol.license;

import net.quaritor.mobicontrol.snapshot.ResponseException;
import net.quaritor.mobicontrol.snapshot.SnapshotItem2;
import net.quaritor.mobicontrol.util.SnapshotWriter;

public abstract class BaseSamsungElmLicenseSnapshotItem extends SnapshotItem2 {

    private final SamsungLicenseStateProcessor samsungLicenseStateProcessor;

    public BaseSamsungElmLicenseSnapshotItem(SamsungLicenseStateProcessor samsungLicenseStateProcessor) {
        this.samsungLicenseStateProcessor = samsungLicenseStateProcessor;
    }

    @Override
    public void add( SnapshotWriter snapshotWriter ) throws ResponseException {
        // The processor looks up the state for the mode returned by getLicenseMode, and its asInt
        // value is written under getName().
        snapshotWriter.put(getName(), samsungLicenseStateProcessor.getLicenseState(getLicenseMode()).asInt());
    }

    protected abstract ElmLicenseType getLicenseMode();

    /**
     * Included in partial snapshots as well as full ones.
     */
    @Override
    public boolean isNeededForPartialSnapshot() {
        return true;
    }
}
