// Stand-in for the Bitdefender mobile-security SDK logging helper (vendor SDK, not served): writes an
// error line to the Android log without a stack trace.
package com.bd.android.shared;

import android.util.Log;

public final class BDLogging {

    private static final String TAG = "BDLogging";

    private BDLogging() {
    }

    public static void Log_ERROR_NO_STACKTRACE(String message) {
        Log.e(TAG, message);
    }
}
