package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.log.Logger2;

import java.util.concurrent.TimeUnit;

/**
 * Carries out a wipe asked for by the "reset" script command after the given delay, so the
 * command's reply can reach the server first. Factory reset protection is kept unless the caller
 * asks to bypass it; then the wipe also erases the protection data.
 */
public class WipeHandler {

    private final DeviceWipeManager wipeManager;
    private final DevicePolicyManager devicePolicyManager;
    private final Handler handler;
    private final Logger2 logger;

    @Inject
    public WipeHandler(final DeviceWipeManager wipeManager,
                       final DevicePolicyManager devicePolicyManager,
                       final Handler handler,
                       final Logger2 logger) {
        this.wipeManager = wipeManager;
        this.devicePolicyManager = devicePolicyManager;
        this.handler = handler;
        this.logger = logger;
    }

    public void wipe(final boolean wipeExternalStorage, final boolean bypassFactoryResetProtection, final int delaySeconds) {
        logger.info("[WipeHandler][wipe] wipe external storage: %s, bypass FRP: %s, in %s s",
                wipeExternalStorage, bypassFactoryResetProtection, delaySeconds);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doWipe(wipeExternalStorage, bypassFactoryResetProtection);
            }
        }, TimeUnit.SECONDS.toMillis(Math.max(0, delaySeconds)));
    }

    private void doWipe(final boolean wipeExternalStorage, final boolean bypassFactoryResetProtection) {
        try {
            if (bypassFactoryResetProtection) {
                wipeWithoutResetProtection(wipeExternalStorage);
            } else {
                wipeManager.wipeDevice(wipeExternalStorage, true);
            }
        } catch (DeviceWipeException e) {
            logger.error("[WipeHandler][doWipe] wipe failed", e);
        }
    }

    private void wipeWithoutResetProtection(final boolean wipeExternalStorage) throws DeviceWipeException {
        int flags = DevicePolicyManager.WIPE_RESET_PROTECTION_DATA;
        if (wipeExternalStorage) {
            flags |= DevicePolicyManager.WIPE_EXTERNAL_STORAGE;
        }
        try {
            devicePolicyManager.wipeData(flags);
        } catch (RuntimeException e) {
            throw new DeviceWipeException("Failed to wipe without factory reset protection", e);
        }
    }
}
