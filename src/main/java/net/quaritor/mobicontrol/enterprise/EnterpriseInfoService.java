/*
 * Binds to the enterprise info service through the shared base provider and exposes its version,
 * compatibility and supported-feature list. A single lazily created instance is shared by all
 * callers, and once the base connection handling has run, the version and compatibility result are
 * logged. Each query goes through getInfoService, and a RemoteException is logged and turned into
 * a default value (a null version, or not compatible) rather than being thrown to the caller.
 */
package net.quaritor.mobicontrol.enterprise;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * Service connection for interacting with the enterprise info service
 */
public final class EnterpriseInfoService extends EnterpriseSettingProvider {

    private static final String TAG = EnterpriseInfoService.class.getSimpleName();
    private static EnterpriseInfoService instance;

    /**
     * Hook that turns the raw binder into the typed info interface through the stub's asInterface.
     */
    @Override
    protected Object toService(final IBinder service) {
        return asInfoInterface(service);
    }

    private EnterpriseInfoService(final Context context) {
        super(context, "SotiEnterpriseInfoService");
    }

    /* singleton */
    /**
     * Factory method for instantiating a connection to an MDM service
     *
     * @param context
     *         Application <code>Context</code>
     * @return an {@link EnterpriseInfoService} instance
     */
    public synchronized static EnterpriseInfoService getInstance(final Context context) {
        // Synchronized, so concurrent first calls build only one instance; the context from the
        // first call is kept and later contexts are ignored.
        if (instance == null) {
            instance = new EnterpriseInfoService(context);
        }
        return instance;
    }

    protected EnterpriseServiceVersion asInfoInterface(final IBinder service) {
        return EnterpriseServiceVersion.EnterpriseServiceVersionStub.asInterface(service);
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder binderService) {
        // Base handling runs first, and each of the two log lines then makes its own remote call.
        super.onServiceConnected(className, binderService);
        Log.i("acme-mdm-service", String.format("**** ACME MDM service version: %s ****", getServiceVersion()));
        Log.i("acme-mdm-service", String.format("**** ACME MDM service compatibility: %s ****", isServiceCompatible()));
    }

    public String getServiceVersion() {
        // Stays null when the remote call fails.
        String version = null;

        try {
            version = getInfoService().getVersion();
        } catch (final RemoteException e) {
            Log.i("acme-mdm-service", String.format("[%s][getServiceVersion] Err=%s", TAG, e));
        }

        return version;
    }

    public boolean isServiceCompatible() {
        boolean compatible = false;

        try {
            compatible = getInfoService().isCompatible();
        } catch (final RemoteException e) {
            Log.i("acme-mdm-service", String.format("[%s][isServiceCompatible] Err=%s", TAG, e));
        }

        // Compatibility needs both the service's own flag and a match for the platform SDK level
        // in its supported list. For example, on SDK 29 a list of {28, 29} gives true and {28}
        // gives false, and a failed fetch leaves the empty array, which also gives false.
        if (compatible) {
            final int platformVersion = Build.VERSION.SDK_INT;
            int[] features = new int[0];

            try {
                features = getInfoService().getSupportedFeatures();
            } catch (final RemoteException e) {
                Log.i("acme-mdm-service", String.format("[%s][isServiceCompatible] Err=%s", TAG, e));
            }

            // compatible only when the platform version is listed
            compatible = false;
            for (final int feature : features) {
                if (feature == platformVersion) {
                    compatible = true;
                    break;
                }
            }
        }

        return compatible;
    }

    public EnterpriseServiceVersion getInfoService() throws RemoteException {
        return (EnterpriseServiceVersion) obtainService(this);
    }
}
