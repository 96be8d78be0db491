/*
 * Listener contract: receives certificate changes, exposes pending entries, and clears them on
 * request.
 */
package net.quaritor.mobicontrol.certificate;

import java.util.List;

public interface CertificateEventListener {

    void onCertificateChanged(CertificateEntry entry, CertificateInfo info);

    List<CertificateEntry> getPendingEntries();

    void clearPending();

}
