/*
 * Reports under the key ELM whether the application's signature matched: 1 when it did and 2
 * otherwise. The item is also part of partial snapshots.
 */
package net.quaritor.mobicontrol.license;

import javax.inject.Inject;

import net.quaritor.mobicontrol.signature.SignatureDetector;
import net.quaritor.mobicontrol.snapshot.ResponseException;
import net.quaritor.mobicontrol.snapshot.SnapshotItem2;
import net.quaritor.mobicontrol.util.SnapshotWriter;

public class ElmSnapshotItem extends SnapshotItem2 {

    /**
     * Package-private, so other classes in this package can use the same key.
     */
    static final String NAME = "ELM";

    private final SignatureDetector applicationSignatureDetector;

    /**
     * Constructor.
     *
     * @param applicationSignatureDetector signature detector
     */
    @Inject
    public ElmSnapshotItem(final SignatureDetector applicationSignatureDetector) {
        this.applicationSignatureDetector = applicationSignatureDetector;
    }

    @Override
    public void add(final SnapshotWriter snapshotWriter) throws ResponseException {
        // Only 1 or 2 is ever written; no third value exists for an undetermined result.
        snapshotWriter.put(NAME, applicationSignatureDetector.isSignatureMatched() ? 1 : 2);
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
