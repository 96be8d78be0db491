/*
 * Extends StorageFeature for Zebra devices. Every state change first runs the inherited storage
 * handling, and turning the feature off also posts a DisableMassStorage event and asks the
 * UsbModeChange bridge to set USB mass storage mode to false. The bridge call is best effort: any
 * exception from it, including a service that is not ready, is logged at debug level and the
 * change still succeeds.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import android.content.Context;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.symbol.proxyapi.bridge.UsbModeChange;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.featurecontrol.feature.storage.StorageFeature;
import net.quaritor.mobicontrol.storage.StorageHelper;
import net.quaritor.mobicontrol.log.DeviceEventBus;
import net.quaritor.mobicontrol.log.FeatureStateEvent;
import net.quaritor.mobicontrol.sdcard.SdCardManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZebraMassStorageFeature extends StorageFeature {

    private static final Logger LOG = LoggerFactory.getLogger(ZebraMassStorageFeature.class);
    /**
     * Own copy of the injected Context for the bridge lookup in getUsbModeChange.
     */
    private final Context context;

    @Inject
    public ZebraMassStorageFeature(
            Context context,
            StorageHelper storageHelper,
            SettingsStore settingsStore,
            SdCardManager sdCardManager,
            Toaster toaster) {
        super(context, storageHelper, settingsStore, sdCardManager, toaster);
        this.context = context;
    }

    @Override
    protected void setFeatureState(boolean enabled) throws FeatureException {
        // Runs first, so if the inherited change throws a FeatureException the Zebra call is
        // skipped.
        super.setFeatureState(enabled);
        // Only the off direction touches the bridge; turning the feature on leaves USB mass
        // storage mode as it is.
        if (!enabled) {
            disableUsbMassStorage();
        }
    }

    private void disableUsbMassStorage() {
        // The event value true is posted before the bridge call and is not withdrawn if that call
        // fails.
        DeviceEventBus.post(new FeatureStateEvent("DisableMassStorage", true));
        try {
            getUsbModeChange().setUsbMassStorageMode(false);
        } catch (Exception e) {
            LOG.debug("exception in deprecated Zebra call", e);
        }
    }

    private UsbModeChange getUsbModeChange() throws RemoteException {
        // Same lookup as in ZebraAdbDebuggingFeature: a 1000L blocking limit, and a
        // RemoteException when the service is not ready, which disableUsbMassStorage catches.
        UsbModeChange usbModeChange = UsbModeChange.getInstanceBlocking(context, 1000L);
        if (!usbModeChange.isServiceReady()) {
            LOG.error("failed to get instance!!");
            throw new RemoteException();
        }
        return usbModeChange;
    }
}
