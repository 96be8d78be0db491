/*
 * UsbModeController backed by the remote IUsbModeChangeService, reached through
 * RemoteServiceClient. Each public method wraps an anonymous ServiceCall in a LoggedServiceTask
 * via createRequest and hands it to the inherited execute. Each call reads the current integer
 * mode and writes only when it matches the opposite state. createServiceIntent resolves the
 * interface name to a concrete component, and asServiceInterface turns the bound binder into the
 * proxy.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.motorolasolutions.emdk.proxyframework.IUsbModeChangeService;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.service.LoggedServiceTask;
import net.quaritor.mobicontrol.service.RemoteServiceClient;
import net.quaritor.mobicontrol.service.ServiceCall;
import net.quaritor.mobicontrol.service.ServiceTask;

public class UsbModeChangeController extends RemoteServiceClient implements UsbModeController {
    /**
     * Integer values the service reports for a mode; any other result makes both the enable and
     * disable calls skip their write.
     */
    private static final int ENABLED = 1;
    private static final int DISABLED = 0;

    @Override
    protected Object asServiceInterface(IBinder binder) {
        return toUsbModeChangeService(binder);
    }

    /**
     * Kept for the package manager lookup in createServiceIntent.
     */
    private final Context context;

    @Inject
    public UsbModeChangeController(Context context, Logger2 logger) {
        super(context, logger);
        this.context = context;
    }

    @Override
    public void enableAdbDebugging() {
        // Sends setAdbDebugMode(false) only when the mode reads 1; a reading of 0 needs no write.
        execute(createRequest(new ServiceCall<IUsbModeChangeService>() {
            @Override
            public void call(IUsbModeChangeService usbModeChangeService) throws RemoteException {
                // RemoteException propagates out of the call to LoggedServiceTask, which logs it.
                if (usbModeChangeService.getAdbDebugMode() == ENABLED) {
                    usbModeChangeService.setAdbDebugMode(false);
                }
            }
        }));
    }

    @Override
    public void disableAdbDebugging() {
        execute(createRequest(new ServiceCall<IUsbModeChangeService>() {
            @Override
            public void call(IUsbModeChangeService usbModeChangeService) throws RemoteException {
                // Sends setAdbDebugMode(true) only when the mode reads 0.
                if (usbModeChangeService.getAdbDebugMode() == DISABLED) {
                    usbModeChangeService.setAdbDebugMode(true);
                }
            }
        }));
    }

    @Override
    public void enableMassStorage() {
        execute(createRequest(new ServiceCall<IUsbModeChangeService>() {
            @Override
            public void call(IUsbModeChangeService usbModeChangeService) throws RemoteException {
                // Sends setUsbMassStorageMode(false) only when the mode reads 1.
                if (usbModeChangeService.getUsbMassStorageMode() == ENABLED) {
                    usbModeChangeService.setUsbMassStorageMode(false);
                }
            }
        }));
    }

    @Override
    public void disableMassStorage() {
        execute(createRequest(new ServiceCall<IUsbModeChangeService>() {
            @Override
            public void call(IUsbModeChangeService usbModeChangeService) throws RemoteException {
                // Sends setUsbMassStorageMode(true) only when the mode reads 0.
                if (usbModeChangeService.getUsbMassStorageMode() == DISABLED) {
                    usbModeChangeService.setUsbMassStorageMode(true);
                }
            }
        }));
    }

    @Override
    protected Intent createServiceIntent() {
        // The action string is the fully qualified name of the service interface.
        final Intent intent = new Intent(IUsbModeChangeService.class.getName());
        // bindService takes explicit intents only: the service offering the action is looked up.
        final ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
        if (service != null && service.serviceInfo != null) {
            // If no service matches, the intent keeps no component and is returned as is.
            intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
        }
        return intent;
    }

    /**
     * Protected so a subclass can substitute the binder conversion.
     */
    protected IUsbModeChangeService toUsbModeChangeService(IBinder binder) {
        return IUsbModeChangeService.Stub.asInterface(binder);
    }

    /**
     * Wraps each call so that a failure of the remote call is logged.
     */
    private ServiceTask<IUsbModeChangeService> createRequest(final ServiceCall<IUsbModeChangeService> call) {
        return new LoggedServiceTask<IUsbModeChangeService>(call, getLogger());
    }
}
