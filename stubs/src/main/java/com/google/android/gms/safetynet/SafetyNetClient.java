/* Stand-in for Google Play services SafetyNet (play-services-safetynet, not served): the attestation client. */
package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Attestation requests. No SafetyNet service stands behind this stand-in, so every request fails
 * with the ApiException a device gives when the service cannot be reached (API_NOT_CONNECTED);
 * a missing nonce or key fails as DEVELOPER_ERROR.
 */
public class SafetyNetClient {
    SafetyNetClient() {
    }

    public Task<SafetyNetApi.AttestationResponse> attest(final byte[] nonce, final String apiKey) {
        if (nonce == null || nonce.length == 0 || apiKey == null || apiKey.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR)));
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}
