package net.quaritor.mobicontrol.device;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.quaritor.mobicontrol.hardware.RemovableMountManager;
import net.quaritor.mobicontrol.scheduler.CoreTaskScheduler;

/**
 * Reboots the device for scripts and remote control: records the reason in the event journal,
 * then reboots at once or after the given delay.
 */
public abstract class BaseRebootAction implements DeviceService {
    private static final long MILLIS_PER_SECOND = 1000L;

    protected final Context context;
    protected final DevicePolicyManager devicePolicyManager;
    protected final CoreTaskScheduler coreTaskScheduler;
    protected final RemovableMountManager removableMountManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected BaseRebootAction(final Context context,
                               final DevicePolicyManager devicePolicyManager,
                               final CoreTaskScheduler coreTaskScheduler,
                               final RemovableMountManager removableMountManager) {
        this.context = context;
        this.devicePolicyManager = devicePolicyManager;
        this.coreTaskScheduler = coreTaskScheduler;
        this.removableMountManager = removableMountManager;
    }

    public abstract void reboot(String reason) throws RebootException;

    /**
     * @param delay seconds before the reboot; 0 reboots at once and reports whether the platform accepted it.
     */
    @Override
    public boolean rebootDevice(final String reason, final int delay) {
        coreTaskScheduler.info(reason);
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rebootNow(reason);
                }
            }, delay * MILLIS_PER_SECOND);
            return true;
        }
        return rebootNow(reason);
    }

    private boolean rebootNow(final String reason) {
        try {
            reboot(reason);
            return true;
        } catch (final RebootException e) {
            coreTaskScheduler.error("Reboot failed: " + e.getMessage());
            return false;
        }
    }
}
