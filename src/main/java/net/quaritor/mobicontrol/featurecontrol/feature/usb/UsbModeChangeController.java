package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.motorolasolutions.emdk.proxyframework.IUsbModeChangeService;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.service.BoundServiceBase;
import net.quaritor.mobicontrol.service.ServiceCallback;
import net.quaritor.mobicontrol.service.ServiceRequest;
import net.quaritor.mobicontrol.service.ServiceRequestImpl;

public class UsbModeChangeController extends BoundServiceBase implements UsbModeController {
    /**
     * The service reports modes as ints and only these two values are compared. Any other value
     * makes every method skip its write.
     */
    private static final int ENABLED = 1;
    private static final int DISABLED = 0;

    @Override
    protected Object getFromBinder(IBinder binder) {
        return toUsbModeChangeService(binder);
    }

    @Inject
    public UsbModeChangeController(Context context, Logger2 logger) {
        super(context, logger);
    }

    @Override
    public void enableAdbDebugging() {
        // The read and the conditional write run inside one callback, against the same service
        // instance handed to execute.
        execute(createRequest(new ServiceCallback<IUsbModeChangeService>() {
            @Override
            public void execute(IUsbModeChangeService usbModeChangeService) throws RemoteException {
                // RemoteException propagates out of the callback rather than being caught here,
                // unlike in MultiUserUsbModeController.
                if (usbModeChangeService.getAdbDebugMode() == ENABLED) {
                    usbModeChangeService.setAdbDebugMode(false);
                }
            }
        }));
    }

    @Override
    public void disableAdbDebugging() {
        execute(createRequest(new ServiceCallback<IUsbModeChangeService>() {
            @Override
            public void execute(IUsbModeChangeService usbModeChangeService) throws RemoteException {
                if (usbModeChangeService.getAdbDebugMode() == DISABLED) {
                    usbModeChangeService.setAdbDebugMode(true);
                }
            }
        }));
    }

    @Override
    public void enableMassStorage() {
        execute(createRequest(new ServiceCallback<IUsbModeChangeService>() {
            @Override
            public void execute(IUsbModeChangeService usbModeChangeService) throws RemoteException {
                if (usbModeChangeService.getUsbMassStorageMode() == ENABLED) {
                    usbModeChangeService.setUsbMassStorageMode(false);
                }
            }
        }));
    }

    @Override
    public void disableMassStorage() {
        execute(createRequest(new ServiceCallback<IUsbModeChangeService>() {
            @Override
            public void execute(IUsbModeChangeService usbModeChangeService) throws RemoteException {
                if (usbModeChangeService.getUsbMassStorageMode() == DISABLED) {
                    usbModeChangeService.setUsbMassStorageMode(true);
                }
            }
        }));
    }

    @Override
    protected Intent createIntent() {
        // The intent action is the interface's fully qualified name, so the service must be
        // reachable under that action.
        return new Intent(IUsbModeChangeService.class.getName());
    }

    protected IUsbModeChangeService toUsbModeChangeService(IBinder binder) {
        return IUsbModeChangeService.Stub.asInterface(binder);
    }

    /**
     * Pairs each callback with the connection from getServiceConnection(), so every request
     * targets this controller's binding.
     */
    private ServiceRequest<IUsbModeChangeService> createRequest(final ServiceCallback<IUsbModeChangeService> callback) {
        return new ServiceRequestImpl<IUsbModeChangeService>(callback, getServiceConnection());
    }
}
