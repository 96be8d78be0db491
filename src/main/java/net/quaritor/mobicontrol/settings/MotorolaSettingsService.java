/*
 * Client for a remote settings service that is bound through an intent named after the service
 * interface. Each public operation wraps its remote call in a logged service task and passes it to
 * the inherited execute method, so callers never see RemoteException or the call's boolean result;
 * where a result is captured, it goes to the debug log. Arguments are captured by anonymous
 * ServiceCall classes, which is why every parameter is final.
 */
package net.quaritor.mobicontrol.settings;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.motorolasolutions.emdk.proxyframework.ISettingsService;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.service.LoggedServiceTask;
import net.quaritor.mobicontrol.service.RemoteServiceClient;
import net.quaritor.mobicontrol.service.ServiceCall;
import net.quaritor.mobicontrol.service.ServiceTask;

import java.util.Locale;

public class MotorolaSettingsService extends RemoteServiceClient {

    /**
     * Overrides the base client's conversion hook and delegates to asInterface, which is protected
     * so that conversion can be replaced on its own.
     */
    @Override
    protected Object asServiceInterface(final IBinder iBinder) {
        return asInterface(iBinder);
    }

    @Inject
    public MotorolaSettingsService(final Context context, final Logger2 logger) {
        super(context, logger);
    }

    public void setLocale(final Locale locale) {
        execute(wrapServiceCall(new ServiceCall<ISettingsService>() {

            @Override
            public void call(final ISettingsService service) throws RemoteException {
                // Locale.toString gives the language_COUNTRY form, for example en_US for English
                // in the United States; a null locale would fail here, inside the task.
                final String requestedLocaleName = locale.toString();
                final String currentLocaleName = service.getCurrentLocale();

                getLogger().debug("[MotorolaSettingsService][setLocale] current locale is [%s]", currentLocaleName);
                // The set call is skipped when the names match ignoring case, so requesting en_US
                // while the device reports EN_us makes only the read call.
                if (!requestedLocaleName.equalsIgnoreCase(currentLocaleName)) {
                    final boolean status = service.setCurrentLocale(requestedLocaleName);

                    getLogger().debug("[MotorolaSettingsService][setLocale] Setting locale to %s, result=%s", locale, status);
                }
            }
        }));
    }

    /**
     * Mount, unmount and format each make one remote call and log its boolean result; the result
     * is never returned to the caller.
     */
    public void mountSdCard() {
        execute(wrapServiceCall(new ServiceCall<ISettingsService>() {

            @Override
            public void call(final ISettingsService service) throws RemoteException {
                final boolean status = service.mountSDCard();
                getLogger().debug("[MotorolaSettingsService][mountSdCard] Mounting SD card, result = %s", status);
            }
        }));
    }

    public void unMountSdCard() {
        execute(wrapServiceCall(new ServiceCall<ISettingsService>() {

            @Override
            public void call(final ISettingsService service) throws RemoteException {
                final boolean status = service.unMountSDCard();
                getLogger().debug("[MotorolaSettingsService][unmountSdCard] Unmounting SD card, result = %s", status);
            }
        }));
    }

    public void formatSdCard() {
        execute(wrapServiceCall(new ServiceCall<ISettingsService>() {

            @Override
            public void call(final ISettingsService service) throws RemoteException {
                final boolean status = service.eraseSDCard();
                getLogger().debug("[MotorolaSettingsService][formatSdCard] Formatting SD card, result=%s", status);
            }
        }));
    }

    /**
     * setTime and the setters after it pass their argument straight through without checks and,
     * unlike the SD card calls, write no debug line of their own.
     */
    public void setTime(final long time) {
        execute(wrapServiceCall(new ServiceCall<ISettingsService>() {

            @Override
            public void call(final ISettingsService service) throws RemoteException {
                service.setTime(time);
            }
        }));
    }

    public void setTimeZone(final String timeZone) {
        execute(wrapServiceCall(new ServiceCall<ISettingsService>() {

            @Override
            public void call(final ISettingsService service) throws RemoteException {
                service.setTimeZone(timeZone);
            }
        }));
    }

    /**
     * The shortcut char and the intent are forwarded as given; a null intent is not checked here.
     */
    public void updateShortcut(final char shortcut, final Intent intent) {
        execute(wrapServiceCall(new ServiceCall<ISettingsService>() {

            @Override
            public void call(final ISettingsService service) throws RemoteException {
                service.updateShortcut(shortcut, intent);
            }
        }));
    }

    public void clearShortcut(final char shortcut) {
        execute(wrapServiceCall(new ServiceCall<ISettingsService>() {

            @Override
            public void call(final ISettingsService service) throws RemoteException {
                service.clearShortcut(shortcut);
            }
        }));
    }

    public void setBackgroundDataSetting(final boolean enabled) {
        execute(wrapServiceCall(new ServiceCall<ISettingsService>() {

            @Override
            public void call(final ISettingsService service) throws RemoteException {
                service.setBackgroundDataSetting(enabled);
            }
        }));
    }

    public void setBacklightBrightness(final int brightness) {
        execute(wrapServiceCall(new ServiceCall<ISettingsService>() {

            @Override
            public void call(final ISettingsService service) throws RemoteException {
                service.setBacklightBrightness(brightness);
            }
        }));
    }

    @Override
    protected Intent createServiceIntent() {
        // The Intent(String) constructor sets the action, which here is the fully qualified name
        // of the service interface.
        return new Intent(ISettingsService.class.getName());
    }

    protected ISettingsService asInterface(final IBinder iBinder) {
        // Standard AIDL conversion: returns the local implementation if the binder lives in this
        // process, otherwise a proxy that marshals calls across processes.
        return ISettingsService.Stub.asInterface(iBinder);
    }

    private ServiceTask<ISettingsService> wrapServiceCall(final ServiceCall<ISettingsService> serviceCall) {
        // Builds one LoggedServiceTask per call, tied to this client's logger; this task is what
        // execute runs.
        return new LoggedServiceTask<ISettingsService>(serviceCall, getLogger());
    }

    /**
     * Follows the same pattern as the other setters: the provider name and flag go to the service
     * as given.
     */
    public void setLocationProviderEnabled(final String provider, final boolean enabled) {
        execute(wrapServiceCall(new ServiceCall<ISettingsService>() {
            @Override
            public void call(final ISettingsService service) throws RemoteException {
                service.setLocationProviderEnabled(provider, enabled);
            }
        }));
    }
}
