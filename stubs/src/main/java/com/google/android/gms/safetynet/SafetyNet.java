/* Stand-in for Google Play services SafetyNet (play-services-safetynet, not served): entry point of the SafetyNet client. */
package com.google.android.gms.safetynet;

import android.content.Context;

/**
 * Gives the SafetyNet client of a context.
 */
public final class SafetyNet {
    private SafetyNet() {
    }

    public static SafetyNetClient getClient(final Context context) {
        return new SafetyNetClient();
    }
}
