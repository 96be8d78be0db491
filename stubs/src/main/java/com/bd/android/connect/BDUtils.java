// Stand-in for the Bitdefender mobile-security SDK utilities (vendor SDK, not served): only the debug
// switch the scanner reads.
package com.bd.android.connect;

public final class BDUtils {

    /**
     * Debug output of the scanner; off in a release build.
     */
    public static boolean DEBUG = false;

    private BDUtils() {
    }
}
