package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;

/**
 * Whether the legacy Samsung MDM SDK (android.app.enterprise) is on the device.
 */
public class SamsungMdmSdkCheck {

    static final String MDM_SDK_CLASS = "android.app.enterprise.EnterpriseDeviceManager";

    public SamsungMdmSdkCheck(final Context context) {
    }

    public boolean isAvailable() {
        return isClassPresent(MDM_SDK_CLASS);
    }

    static boolean isClassPresent(final String className) {
        try {
            Class.forName(className, false, SamsungMdmSdkCheck.class.getClassLoader());
            return true;
        } catch (final ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
