package net.quaritor.mobicontrol.safetynet.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import net.quaritor.mobicontrol.newenrollment.attestation.model.AttestationErrorCode;
import net.quaritor.mobicontrol.newenrollment.attestation.model.AttestationResult;
import net.quaritor.mobicontrol.newenrollment.attestation.model.AttestationStatus;
import net.quaritor.mobicontrol.safetynet.internal.data.local.LocalAttestationStoreImpl;
import net.quaritor.mobicontrol.safetynet.internal.data.remote.RemoteAttestationClientImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SafetyNetAttestationProviderTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final LocalAttestationStoreImpl store = new LocalAttestationStoreImpl(context);
    private final SafetyNetAttestationProvider provider =
            new SafetyNetAttestationProvider(new RemoteAttestationClientImpl(context), store);

    @Test
    public void missingApiKeyIsStoredAsInternalErrorAndReadBack() {
        final AttestationResult result = provider.attest("", "nonce-1").blockingFirst();

        assertEquals(AttestationStatus.INTERNAL_ERROR, result.getStatus());
        assertEquals(AttestationErrorCode.SAFETY_NET_ERROR_API_KEY_MISSING.name(), result.getValue());
        assertEquals("nonce-1", store.getNonce());
        assertEquals(result.getValue(), provider.getStoredResult().blockingFirst().getValue());
    }

    @Test
    public void deviceWithoutPlayServicesGetsThePlayServicesError() {
        provider.attest("api-key", "nonce-2").blockingFirst();

        final AttestationResult stored = provider.getStoredResult().blockingFirst();
        assertEquals(AttestationStatus.INTERNAL_ERROR, stored.getStatus());
        assertEquals(AttestationErrorCode.SAFETY_NET_ERROR_GOOGLE_PLAY_EXCEPTION.name(), stored.getValue());

        provider.clearStoredResult().blockingAwait();
        assertEquals(AttestationStatus.NO_RESULT, provider.getStoredResult().blockingFirst().getStatus());
    }
}
