/*
 * Part of the stand-in for Samsung Knox SDK's licence managers (EnterpriseLicenseManager,
 * KnoxEnterpriseLicenseManager). There is no licence server behind the stand-in, so every activation is
 * refused: this reports the refusal the way a device does, as a status broadcast to the calling app.
 */
package com.samsung.android.knox.license;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class RefusedActivation {

    /** Status value of a refused activation. */
    static final String STATUS_FAIL = "fail";
    /** Status value of a granted activation, which this stand-in never sends. */
    static final String STATUS_SUCCESS = "success";

    /** No key given. */
    static final int ERROR_NULL_PARAMS = 101;
    /** The key was not accepted as a valid licence. */
    static final int ERROR_INVALID_LICENSE = 201;

    private RefusedActivation() {
    }

    /**
     * Sends the refusal of the activation of the given key to the app of the context.
     *
     * @return the status sent
     */
    static String broadcast(final Context context, final String action, final String statusExtra,
                          final String errorCodeExtra, final String key) {
        final int errorCode = TextUtils.isEmpty(key) ? ERROR_NULL_PARAMS : ERROR_INVALID_LICENSE;
        final Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(statusExtra, STATUS_FAIL);
        intent.putExtra(errorCodeExtra, errorCode);
        context.sendBroadcast(intent);
        return STATUS_FAIL;
    }
}
