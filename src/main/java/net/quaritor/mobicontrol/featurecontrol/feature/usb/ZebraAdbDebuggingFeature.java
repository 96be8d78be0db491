/*
 * Applies the ADB debugging restriction on Zebra devices through the UsbModeChange bridge, then
 * hands the state to ApplicationFeature. The remote write must succeed before the inherited state
 * change runs. Any RemoteException, including a service that is not ready, is logged and rethrown
 * as a FeatureException.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.usb;

import android.content.Context;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.symbol.proxyapi.bridge.UsbModeChange;

import net.quaritor.mobicontrol.settings.SettingsStore;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.Toaster;
import net.quaritor.mobicontrol.featurecontrol.feature.application.ApplicationFeature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * USB Debugging restrictions on Zebra devices
 */
public class ZebraAdbDebuggingFeature extends ApplicationFeature {

	private static final Logger LOG = LoggerFactory
			.getLogger(ZebraAdbDebuggingFeature.class);

	@Inject
	public ZebraAdbDebuggingFeature(Context context, SettingsStore settingsStore,
			Toaster toaster) {
		super(context, settingsStore, toaster);
	}

	@Override
	protected void setFeatureState(boolean enabled) throws FeatureException {
		// With enabled true the bridge is told false for ADB debug mode.
		try {
			// If the service is unavailable, the RemoteException skips super.setFeatureState, so
			// the inherited state change is not applied and the change fails.
			getUsbModeChange().setAdbDebugMode(!enabled);
			super.setFeatureState(enabled);
		} catch (RemoteException e) {
			LOG.error("Failed to set ADB debug mode:", e);
			throw new FeatureException(e);
		}
	}

	private UsbModeChange getUsbModeChange() throws RemoteException {
		// Blocks for an instance with a 1000L limit; when isServiceReady is false, a
		// RemoteException with no message is thrown, which setFeatureState turns into a
		// FeatureException.
		UsbModeChange usbModeChange = UsbModeChange.getInstanceBlocking(getContext(), 1000L);
		if (!usbModeChange.isServiceReady()) {
			LOG.error("failed to get instance!!");
			throw new RemoteException();
		}
		return usbModeChange;
	}
	
}
