package net.quaritor.mobicontrol.lockdown;

/**
 * State of the kiosk lockdown.
 */
public interface LockdownController {
    /**
     * @return true when a lockdown profile is configured to be on.
     */
    boolean isLockdownEnabled();

    /**
     * @return true while the device is locked down.
     */
    boolean isLockdownActive();

    /**
     * @return true while the kiosk home screen is in force.
     */
    boolean isKioskActive();

    /**
     * @return true while lockdown only restricts apps without the kiosk home screen.
     */
    boolean isSoftLockdownActive();

    /**
     * @return milliseconds the kiosk waits before opening the auto-launch link.
     */
    long getAutoLaunchDelay();

    /**
     * @return true when lockdown needs the usage access permission to watch foreground apps.
     */
    boolean requiresUsageAccess();

    boolean isUsageAccessGranted();
}
