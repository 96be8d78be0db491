/*
 * Wraps one Android full wake lock and the PowerManager that made it, so callers can switch the
 * screen on for a bounded time and later drop the lock. The static create method builds both and
 * turns any runtime failure into a WakeUpException; wakeUp acquires the lock with a timeout and
 * reports user activity, and release drops the lock only while it is still held. Both methods are
 * synchronized on the instance, so a wake-up and a release never interleave.
 */
package net.quaritor.mobicontrol.device.wakeup;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import net.quaritor.mobicontrol.log.Logger2;

/**
 * WakeUpHandler handles device power management activities. It will
 * acquire/release the wake lock for the device.
 */
public final class WakeUpHandler {

    private final PowerManager powerManager;
    private final PowerManager.WakeLock wakeLock;
    private final net.quaritor.mobicontrol.log.Logger2 logger;

    /**
     * Private, so instances come only from create, which has already checked both objects.
     */
    private WakeUpHandler(final PowerManager powerManager, final PowerManager.WakeLock wakeLock, final Logger2 logger) {
        this.powerManager = powerManager;
        this.wakeLock = wakeLock;
        this.logger = logger;
    }

    public static WakeUpHandler create(final Context context, final Logger2 logger) throws WakeUpException {
        PowerManager powerManager;
        PowerManager.WakeLock wakeLock;
        try {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                throw new WakeUpException("Failed to instantiate object, PowerManager is null");
            }

            // FULL_WAKE_LOCK keeps screen and keyboard lit, ACQUIRE_CAUSES_WAKEUP turns the screen
            // on as the lock is taken, and ON_AFTER_RELEASE restarts the user-activity timer on
            // release so the screen stays on a little longer.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, WakeUpHandler.class.getCanonicalName() + ".full");
        } catch (RuntimeException ex) {
            throw new WakeUpException("Failed to instantiate object, PowerManager.WakeLock is null", ex);
        }
        return new WakeUpHandler(powerManager, wakeLock, logger);
    }

    /**
     * Turns on the screen and puts a wake lock on it for the timeout specified.
     *
     * @param timeout
     *            how long the lock should be held
     */
    @SuppressWarnings("deprecation")
    synchronized void wakeUp(final long timeout) throws WakeUpException {
        logger.info("[WakeUpHandler] Waking up device now & acquiring lock");
        try {
            // The lock lets go by itself after timeout milliseconds even if release is never
            // called.
            wakeLock.acquire(timeout);
            powerManager.userActivity(SystemClock.uptimeMillis(), true);
        } catch (RuntimeException ex) {
            throw new WakeUpException("Failed to wake up device", ex);
        }
    }

    /**
     * Releases the wake lock on the screen, if any
     */
    synchronized void release() throws WakeUpException {
        logger.info("[WakeUpHandler] Releasing lock!");
        try {
            // Android throws when releasing a lock that is not held, so the state is checked
            // first.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            } else {
                logger.warn("[WakeUpHandler] Lock was already released!");
            }
        } catch (RuntimeException ex) {
            throw new WakeUpException("Failed to release wake lock", ex);
        }
    }
}
