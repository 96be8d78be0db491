package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;

/**
 * Whether the Knox API (com.samsung.android.knox) is on the device.
 */
public class SamsungMdmApiCheck {

    static final String KNOX_API_CLASS = "com.samsung.android.knox.EnterpriseDeviceManager";

    public SamsungMdmApiCheck(final Context context) {
    }

    public boolean isAvailable() {
        return SamsungMdmSdkCheck.isClassPresent(KNOX_API_CLASS);
    }
}
