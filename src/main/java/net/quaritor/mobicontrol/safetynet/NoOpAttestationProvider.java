package net.quaritor.mobicontrol.safetynet;

import b.a.b_2;
import b.a.h_2;
import b.a.q;

import net.quaritor.mobicontrol.newenrollment.attestation.AttestationProvider;
import net.quaritor.mobicontrol.newenrollment.attestation.model.AttestationResult;

public class NoOpAttestationProvider implements AttestationProvider {

    @Override
    public b_2 refreshAttestation() {
        return b_2.a();
    }

    @Override
    public b_2 refreshAttestationWithDelay(int delaySeconds) {
        return refreshAttestation();
    }

    @Override
    public h_2<AttestationResult> getStoredResult() {
        return h_2.a(AttestationResult::new);
    }

    @Override
    public q<AttestationResult> attest(String apiKey, String nonce) {
        return q.b(AttestationResult::new);
    }

    @Override
    public b_2 clearStoredResult() {
        return b_2.a();
    }
}
