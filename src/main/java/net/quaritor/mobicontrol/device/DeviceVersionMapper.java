package net.quaritor.mobicontrol.device;

import net.quaritor.mobicontrol.mdm.DeviceModel;

/**
 * The platform's own enterprise API level for a platform version: Android 4.0 brought the first
 * (ENTERPRISE_40), Android 4.1 the second (ENTERPRISE_41); older platforms have none.
 */
public enum DeviceVersionMapper {
    PRE_ENTERPRISE(0, DeviceModel.NONE),
    ICE_CREAM_SANDWICH(14, DeviceModel.ENTERPRISE_40),
    JELLY_BEAN_AND_LATER(16, DeviceModel.ENTERPRISE_41);

    private final int minSdkVersion;
    private final DeviceModel mdmAssociation;

    DeviceVersionMapper(final int minSdkVersion, final DeviceModel mdmAssociation) {
        this.minSdkVersion = minSdkVersion;
        this.mdmAssociation = mdmAssociation;
    }

    public static DeviceVersionMapper fromSdkVersion(final int sdkVersion) {
        DeviceVersionMapper found = PRE_ENTERPRISE;
        for (final DeviceVersionMapper candidate : values()) {
            if (sdkVersion >= candidate.minSdkVersion) {
                found = candidate;
            }
        }
        return found;
    }

    public DeviceModel getMdmAssociation() {
        return mdmAssociation;
    }
}
