package net.quaritor.mobicontrol.scheduler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.newenrollment.attestation.AttestationProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The periodic SafetyNet check: a new attestation result is requested and stored.
 */
public class SafetyNetCheckJob implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(SafetyNetCheckJob.class);

    private final AttestationProvider attestationProvider;

    @Inject
    public SafetyNetCheckJob(final AttestationProvider attestationProvider) {
        this.attestationProvider = attestationProvider;
    }

    @Override
    public void run() {
        try {
            attestationProvider.refreshAttestation().blockingAwait();
            LOG.info("Periodic SafetyNet check done.");
        } catch (RuntimeException e) {
            LOG.error("Periodic SafetyNet check failed", e);
        }
    }
}
