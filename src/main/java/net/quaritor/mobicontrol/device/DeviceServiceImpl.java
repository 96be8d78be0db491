package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reboots through {@link DevicePolicyManager#reboot(ComponentName)}, which needs the agent to be device owner.
 */
public class DeviceServiceImpl implements DeviceService {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceServiceImpl.class);
    private static final long MILLIS_PER_SECOND = 1000L;

    private final ComponentName adminComponent;
    private final DevicePolicyManager devicePolicyManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Inject
    public DeviceServiceImpl(@Admin final ComponentName adminComponent, final DevicePolicyManager devicePolicyManager) {
        this.adminComponent = adminComponent;
        this.devicePolicyManager = devicePolicyManager;
    }

    /**
     * @param delay seconds before the reboot; 0 reboots at once and reports whether the platform accepted it.
     */
    @Override
    public boolean rebootDevice(final String reason, final int delay) {
        LOGGER.info("Rebooting device: {}", reason);
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reboot();
                }
            }, delay * MILLIS_PER_SECOND);
            return true;
        }
        return reboot();
    }

    private boolean reboot() {
        try {
            devicePolicyManager.reboot(adminComponent);
            return true;
        } catch (final SecurityException | IllegalStateException e) {
            // SecurityException: not device owner; IllegalStateException: a call is in progress.
            LOGGER.error("Device reboot refused", e);
            return false;
        }
    }
}
