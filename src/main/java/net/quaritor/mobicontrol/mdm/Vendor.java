package net.quaritor.mobicontrol.mdm;

/**
 * Device vendors a module can be tied to (element type of ComponentSpecAnnotation.requirements).
 * GOOGLE stands for the Android Enterprise (DevicePolicyManager) API and goes with the AFW_* models.
 */
public enum Vendor {
    GOOGLE,
    SAMSUNG,
    LG,
    SONY,
    ZEBRA,
    MOTOROLA,
    AMAZON,
    CASIO,
    KYOCERA,
    PANASONIC,
    GARMIN,
    ELO,
    ACER,
    ADVANTECH,
    CROSSMATCH,
    PIDION,
    HUAWEI,
    HONEYWELL,
    UROVO
}
