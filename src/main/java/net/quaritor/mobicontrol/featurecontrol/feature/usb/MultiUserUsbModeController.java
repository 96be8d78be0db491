/*
 * UsbModeController that reaches the multi-user service through ProxyService: getService looks it
 * up by interface name, and getFromBinder turns the binder into an IMultiUserManager proxy. Each
 * public method reads the current mode first and writes only when it differs from the target, so
 * repeated calls make no extra remote writes. Remote failures never escape; they are logged, and
 * reads fall back to false.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.motorolasolutions.emdk.multiuser.IMultiUserManager;

import net.quaritor.mobicontrol.util.ActivityScheduler;
import net.quaritor.mobicontrol.service.ProxyService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Multi User Mode USB Controller.
 */
public class MultiUserUsbModeController extends ProxyService implements UsbModeController {
    private static final String REMOTE_EXCEPTION_MESSAGE = "Remote Exception";

    @Override
    protected Object getFromBinder(IBinder binder) {
        return toMultiUserManager(binder);
    }

    private static final Logger LOG = LoggerFactory.getLogger(MultiUserUsbModeController.class);

    @Inject
    public MultiUserUsbModeController(Context context, ActivityScheduler activityScheduler) {
        super(context, activityScheduler);
    }

    @Override
    public void enableAdbDebugging() {
        // Leaves ADB debug mode false: it is written only when it currently reads true. A failed
        // read returns false, so nothing is written.
        if (isAdbDebugEnabled()) {
            setAdbDebugMode(false);
        }
    }

    @Override
    public void disableAdbDebugging() {
        // Leaves ADB debug mode true. A failed read counts as false, so a write is still tried
        // and, if that fails too, only logged.
        if (!isAdbDebugEnabled()) {
            setAdbDebugMode(true);
        }
    }

    @Override
    public void enableMassStorage() {
        // Same pattern for mass storage: ends with the mode false and skips the write when the
        // read fails.
        if (isMassStorageEnabled()) {
            setMassStorageMode(false);
        }
    }

    @Override
    public void disableMassStorage() {
        // Ends with mass storage mode true; a failed read also leads to a write attempt.
        if (!isMassStorageEnabled()) {
            setMassStorageMode(true);
        }
    }

    /**
     * Failures, including one raised while looking up the manager, are logged and swallowed, so
     * callers get no signal.
     */
    private void setMassStorageMode(boolean state) {
        try {
            getMultiUserManager().setUsbMassStorageMode(state);
            LOG.debug("Done");
        } catch (RemoteException e) {
            LOG.error(REMOTE_EXCEPTION_MESSAGE, e);
        }
    }

    private void setAdbDebugMode(boolean state) {
        try {
            getMultiUserManager().setAdbDebugMode(state);
            LOG.debug("Done");
        } catch (RemoteException e) {
            LOG.error(REMOTE_EXCEPTION_MESSAGE, e);
        }
    }

    private boolean isAdbDebugEnabled() {
        try {
            return getMultiUserManager().getAdbDebugMode();
        } catch (RemoteException e) {
            LOG.error(REMOTE_EXCEPTION_MESSAGE, e);
            return false;
        }
    }

    private boolean isMassStorageEnabled() {
        try {
            return getMultiUserManager().getUsbMassStorageMode();
        } catch (RemoteException e) {
            LOG.error(REMOTE_EXCEPTION_MESSAGE, e);
            return false;
        }
    }

    /**
     * Both the lookup and toMultiUserManager are protected, so a subclass can replace either one.
     */
    protected IMultiUserManager getMultiUserManager() throws RemoteException {
        return (IMultiUserManager)getService("com.motorolasolutions.emdk.proxyframework.IMultiUserManager");
    }

    protected IMultiUserManager toMultiUserManager(IBinder binder) {
        return IMultiUserManager.Stub.asInterface(binder);
    }
}
