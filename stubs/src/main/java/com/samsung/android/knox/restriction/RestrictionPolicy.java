/*
 * Stand-in for Samsung Knox SDK's RestrictionPolicy: device restrictions (camera, clipboard, storage,
 * USB, radios, lock screen, updates...). It keeps each restriction set through it and answers from that
 * state. A fresh device restricts nothing: every query reads as allowed/enabled and no lock screen view
 * is blocked. Queries taking a showMsg flag would let the device tell the user about a restriction; this
 * stand-in has no user interface, so the flag changes nothing.
 * Each change first needs an active licence, which none is here: every change is refused with a
 * SecurityException (LicenseCheck), as on an unlicensed device, so the state stays a fresh device's.
 */
package com.samsung.android.knox.restriction;

import com.samsung.android.knox.license.LicenseCheck;

public class RestrictionPolicy {

    /** Lock screen view: the multiple-widgets area. */
    public static final int LOCKSCREEN_MULTIPLE_WIDGET_VIEW = 1;
    /** Lock screen view: the application shortcuts. */
    public static final int LOCKSCREEN_SHORTCUTS_VIEW = 2;

    private static final int ALL_LOCKSCREEN_VIEWS = LOCKSCREEN_MULTIPLE_WIDGET_VIEW | LOCKSCREEN_SHORTCUTS_VIEW;

    private boolean backupAllowed = true;
    private boolean usbMediaPlayerAvailable = true;
    private boolean usbMassStorageEnabled = true;
    private boolean sdCardEnabled = true;
    private boolean usbDebuggingEnabled = true;
    private boolean airplaneModeAllowed = true;
    private boolean otaUpgradeAllowed = true;
    private boolean androidBeamAllowed = true;
    private boolean backgroundProcessLimitAllowed = true;
    private boolean clipboardShareAllowed = true;
    private boolean firmwareRecoveryAllowed = true;
    private boolean googleCrashReportAllowed = true;
    private boolean powerOffAllowed = true;
    private boolean sBeamAllowed = true;
    private boolean userMobileDataLimitAllowed = true;
    private boolean sdCardWriteAllowed = true;
    private boolean wallpaperChangeAllowed = true;
    private boolean cameraEnabled = true;
    private boolean clipboardEnabled = true;
    private boolean homeKeyEnabled = true;
    private boolean mockLocationEnabled = true;
    private boolean screenCaptureEnabled = true;
    private boolean usbHostStorageAllowed = true;
    /** Bit set of the blocked LOCKSCREEN_* views. */
    private int blockedLockScreenViews;

    public RestrictionPolicy() {
    }

    public synchronized boolean setBackup(final boolean enable) {
        LicenseCheck.enforceActiveLicense();
        backupAllowed = enable;
        return true;
    }

    public synchronized boolean isBackupAllowed(final boolean showMsg) {
        return backupAllowed;
    }

    public synchronized boolean setUsbMediaPlayerAvailability(final boolean enable) {
        LicenseCheck.enforceActiveLicense();
        usbMediaPlayerAvailable = enable;
        return true;
    }

    public synchronized boolean isUsbMediaPlayerAvailable(final boolean showMsg) {
        return usbMediaPlayerAvailable;
    }

    public synchronized boolean setUsbMassStorage(final boolean enable) {
        LicenseCheck.enforceActiveLicense();
        usbMassStorageEnabled = enable;
        return true;
    }

    public synchronized boolean isUsbMassStorageEnabled(final boolean showMsg) {
        return usbMassStorageEnabled;
    }

    public synchronized boolean setSdCardState(final boolean enable) {
        LicenseCheck.enforceActiveLicense();
        sdCardEnabled = enable;
        return true;
    }

    public synchronized boolean isSdCardEnabled() {
        return sdCardEnabled;
    }

    public synchronized boolean setUsbDebuggingEnabled(final boolean enable) {
        LicenseCheck.enforceActiveLicense();
        usbDebuggingEnabled = enable;
        return true;
    }

    public synchronized boolean isUsbDebuggingEnabled() {
        return usbDebuggingEnabled;
    }

    public synchronized boolean allowAirplaneMode(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        airplaneModeAllowed = allow;
        return true;
    }

    public synchronized boolean isAirplaneModeAllowed() {
        return airplaneModeAllowed;
    }

    public synchronized boolean allowOTAUpgrade(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        otaUpgradeAllowed = allow;
        return true;
    }

    public synchronized boolean isOTAUpgradeAllowed() {
        return otaUpgradeAllowed;
    }

    public synchronized boolean allowAndroidBeam(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        androidBeamAllowed = allow;
        return true;
    }

    public synchronized boolean isAndroidBeamAllowed() {
        return androidBeamAllowed;
    }

    public synchronized boolean allowBackgroundProcessLimit(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        backgroundProcessLimitAllowed = allow;
        return true;
    }

    public synchronized boolean isBackgroundProcessLimitAllowed() {
        return backgroundProcessLimitAllowed;
    }

    public synchronized boolean allowClipboardShare(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        clipboardShareAllowed = allow;
        return true;
    }

    public synchronized boolean isClipboardShareAllowed() {
        return clipboardShareAllowed;
    }

    public synchronized boolean allowFirmwareRecovery(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        firmwareRecoveryAllowed = allow;
        return true;
    }

    public synchronized boolean isFirmwareRecoveryAllowed(final boolean showMsg) {
        return firmwareRecoveryAllowed;
    }

    public synchronized boolean allowGoogleCrashReport(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        googleCrashReportAllowed = allow;
        return true;
    }

    public synchronized boolean isGoogleCrashReportAllowed() {
        return googleCrashReportAllowed;
    }

    /**
     * Allows or blocks the lock screen views named by the bit set.
     *
     * @return false (and nothing changes) when the bit set is empty or names an unknown view
     */
    public synchronized boolean allowLockScreenView(final int view, final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        if (!isKnownLockScreenView(view)) {
            return false;
        }
        if (allow) {
            blockedLockScreenViews &= ~view;
        } else {
            blockedLockScreenViews |= view;
        }
        return true;
    }

    /**
     * @return true when none of the views named by the bit set is blocked; false for an unknown view
     */
    public synchronized boolean isLockScreenViewAllowed(final int view) {
        return isKnownLockScreenView(view) && (blockedLockScreenViews & view) == 0;
    }

    public synchronized boolean allowPowerOff(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        powerOffAllowed = allow;
        return true;
    }

    public synchronized boolean isPowerOffAllowed() {
        return powerOffAllowed;
    }

    public synchronized boolean allowSBeam(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        sBeamAllowed = allow;
        return true;
    }

    public synchronized boolean isSBeamAllowed() {
        return sBeamAllowed;
    }

    public synchronized boolean allowUserMobileDataLimit(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        userMobileDataLimitAllowed = allow;
        return true;
    }

    public synchronized boolean isUserMobileDataLimitAllowed() {
        return userMobileDataLimitAllowed;
    }

    public synchronized boolean allowSDCardWrite(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        sdCardWriteAllowed = allow;
        return true;
    }

    public synchronized boolean isSDCardWriteAllowed() {
        return sdCardWriteAllowed;
    }

    public synchronized boolean allowWallpaperChange(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        wallpaperChangeAllowed = allow;
        return true;
    }

    public synchronized boolean isWallpaperChangeAllowed() {
        return wallpaperChangeAllowed;
    }

    public synchronized boolean setCameraState(final boolean enable) {
        LicenseCheck.enforceActiveLicense();
        cameraEnabled = enable;
        return true;
    }

    public synchronized boolean isCameraEnabled(final boolean showMsg) {
        return cameraEnabled;
    }

    public synchronized boolean setClipboardEnabled(final boolean enable) {
        LicenseCheck.enforceActiveLicense();
        clipboardEnabled = enable;
        return true;
    }

    public synchronized boolean isClipboardAllowed(final boolean showMsg) {
        return clipboardEnabled;
    }

    public synchronized boolean setHomeKeyState(final boolean enable) {
        LicenseCheck.enforceActiveLicense();
        homeKeyEnabled = enable;
        return true;
    }

    public synchronized boolean isHomeKeyEnabled() {
        return homeKeyEnabled;
    }

    public synchronized boolean setMockLocation(final boolean enable) {
        LicenseCheck.enforceActiveLicense();
        mockLocationEnabled = enable;
        return true;
    }

    public synchronized boolean isMockLocationEnabled() {
        return mockLocationEnabled;
    }

    public synchronized boolean setScreenCapture(final boolean enable) {
        LicenseCheck.enforceActiveLicense();
        screenCaptureEnabled = enable;
        return true;
    }

    public synchronized boolean isScreenCaptureEnabled(final boolean showMsg) {
        return screenCaptureEnabled;
    }

    public synchronized boolean allowUsbHostStorage(final boolean allow) {
        LicenseCheck.enforceActiveLicense();
        usbHostStorageAllowed = allow;
        return true;
    }

    public synchronized boolean isUsbHostStorageAllowed() {
        return usbHostStorageAllowed;
    }

    private static boolean isKnownLockScreenView(final int view) {
        return view != 0 && (view & ~ALL_LOCKSCREEN_VIEWS) == 0;
    }
}
