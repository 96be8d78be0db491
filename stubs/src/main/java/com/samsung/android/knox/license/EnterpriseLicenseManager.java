/*
 * Stand-in for Samsung Knox SDK's EnterpriseLicenseManager: activation of a Knox ELM licence key.
 * There is no licence server behind it, so it ALWAYS refuses: each activation ends in a
 * LICENSE_STATUS broadcast to the calling app whose status is "fail" (error 101 for a missing key,
 * 201 otherwise), never "success". getInstance gives one manager per context.
 * The status of the last activation is the device's licence state, which the policy stand-ins check
 * (LicenseCheck): no licence is ever active.
 */
package com.samsung.android.knox.license;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class EnterpriseLicenseManager {

    private static final String ACTION_LICENSE_STATUS = "com.samsung.android.knox.intent.action.LICENSE_STATUS";
    private static final String EXTRA_LICENSE_STATUS = "com.samsung.android.knox.intent.extra.LICENSE_STATUS";
    private static final String EXTRA_LICENSE_ERROR_CODE = "com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE";

    private static final Map<Context, EnterpriseLicenseManager> INSTANCES = new WeakHashMap<>();

    /** Status of the last activation on this device (null before any): the licence is active only after "success". */
    private static volatile String licenseStatus;

    /** Held weakly so the instance map does not keep its own key alive. */
    private final WeakReference<Context> context;

    private EnterpriseLicenseManager(final Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * @return the manager of this context, created on first use
     */
    public static EnterpriseLicenseManager getInstance(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        synchronized (INSTANCES) {
            EnterpriseLicenseManager manager = INSTANCES.get(context);
            if (manager == null) {
                manager = new EnterpriseLicenseManager(context);
                INSTANCES.put(context, manager);
            }
            return manager;
        }
    }

    /**
     * Asks for the activation of the key. The answer comes later as a LICENSE_STATUS broadcast, and
     * it is always a refusal.
     */
    public void activateLicense(final String key) {
        final Context owner = context.get();
        if (owner != null) {
            licenseStatus = RefusedActivation.broadcast(owner, ACTION_LICENSE_STATUS, EXTRA_LICENSE_STATUS, EXTRA_LICENSE_ERROR_CODE, key);
        }
    }

    /**
     * @return whether a licence was activated on this device; never, as every activation is refused
     */
    static boolean isLicenseActive() {
        return RefusedActivation.STATUS_SUCCESS.equals(licenseStatus);
    }
}
