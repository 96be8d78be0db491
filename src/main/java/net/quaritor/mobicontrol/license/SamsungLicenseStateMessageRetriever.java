/*
 * Turns a Samsung ELM license result code into a localized message. Known codes map to specific
 * string resources, any other code falls back to the unknown-error string, and the caller's error
 * text is passed as a format argument.
 */
package net.quaritor.mobicontrol.license;

import android.content.Context;
import android.util.SparseArray;

import javax.inject.Inject;

import net.quaritor.mobicontrol.core.android.res.R;
import net.quaritor.mobicontrol.util.android.collection.SparseArrays;

public class SamsungLicenseStateMessageRetriever implements LicenseStateMessageRetriever {

    private static final int ERROR_NO_MORE_REGISTRATION = 0xCA;

    private static final int DEFAULT_ERROR = R.string.elm_error_unknown;
    /**
     * Codes and resource ids alternate in pairs. Code 102 maps explicitly to the default message,
     * which gives the same result as leaving it out of the table.
     */
    private static final SparseArray<Integer> STATUS_MESSAGES = SparseArrays.of(
            // success
            0, R.string.elm_success,
            // failures
            301, R.string.elm_error_internal,
            401, R.string.elm_error_internal_server,
            201, R.string.elm_error_invalid_license,
            ERROR_NO_MORE_REGISTRATION, R.string.elm_error_no_more_registration,
            203, R.string.elm_error_license_terminated,
            501, R.string.elm_error_network_disconnected,
            502, R.string.elm_error_network_general,
            601, R.string.elm_error_user_disagrees_license_agreement,
            101, R.string.elm_error_null_params,
            102, DEFAULT_ERROR
    );

    private final Context context;

    @Inject
    public SamsungLicenseStateMessageRetriever(final Context context) {
        this.context = context;
    }

    @Override
    public String getMessageForCode(final int code, final String errorMessage) {
        final int resId = STATUS_MESSAGES.get(code, DEFAULT_ERROR);
        // getString formats the resource with errorMessage, and a resource without a placeholder
        // ignores the extra argument.
        return context.getString(resId, errorMessage);
    }

}
