package net.quaritor.mobicontrol.mdm;

/**
 * How remote control reaches the screen and input of the device.
 */
public enum RcPlusVariant {
    NONE,
    ANDROID_RC_PLUS,
    VIRTUAL_DISPLAY,
    ANDROID_MEDIA_PROJECTION,
    SAMSUNG_RC_V1,
    SONY_DEVICE_CONTROL,
    ZEBRA_RC
}
