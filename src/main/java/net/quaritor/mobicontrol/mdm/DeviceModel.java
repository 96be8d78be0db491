package net.quaritor.mobicontrol.mdm;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Device management APIs (MDMs) an agent can use on a device. Models of one family are ordered by
 * version: a newer model of a family also supports the older ones ({@link #listSupportedMdms()}).
 * The mdm id orders models within a family; the mdm type ranks the kind of API (a platform-signed
 * agent over a plugin, over a vendor MDM, over Android Enterprise, over none).
 */
public enum DeviceModel {
    NONE(Family.NONE, 0, 0),
    INCOMPATIBLE(Family.INCOMPATIBLE, 0, 0),

    AFW_MANAGED_DEVICE(Family.AFW_MANAGED_DEVICE, 100, DeviceModel.TYPE_AFW),
    AFW_MANAGED_PROFILE(Family.AFW_MANAGED_PROFILE, 110, DeviceModel.TYPE_AFW),
    AFW_COPE_MANAGED_DEVICE(Family.AFW_COPE_MANAGED_DEVICE, 120, DeviceModel.TYPE_AFW),
    AFW_COPE_MANAGED_PROFILE(Family.AFW_COPE_MANAGED_PROFILE, 130, DeviceModel.TYPE_AFW),
    AFW_ORGANIZATION_OWNED_MANAGED_PROFILE(Family.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE, 140, DeviceModel.TYPE_AFW),

    AMAZON_MDM1(Family.AMAZON, 201, DeviceModel.TYPE_VENDOR),

    KYOCERA_MDM1(Family.KYOCERA, 301, DeviceModel.TYPE_VENDOR),
    KYOCERA_MDM2(Family.KYOCERA, 302, DeviceModel.TYPE_VENDOR),
    KYOCERA_MDM3(Family.KYOCERA, 303, DeviceModel.TYPE_VENDOR),

    LG_MDM1(Family.LG, 401, DeviceModel.TYPE_VENDOR),
    LG_MDM2(Family.LG, 402, DeviceModel.TYPE_VENDOR),
    LG_MDM23(Family.LG, 423, DeviceModel.TYPE_VENDOR),
    LG_MDM31(Family.LG, 431, DeviceModel.TYPE_VENDOR),
    LG_MDM621(Family.LG, 462, DeviceModel.TYPE_VENDOR),

    MOTOROLA_MX10(Family.MOTOROLA, 510, DeviceModel.TYPE_VENDOR),
    MOTOROLA_MX11(Family.MOTOROLA, 511, DeviceModel.TYPE_VENDOR),
    MOTOROLA_MX12(Family.MOTOROLA, 512, DeviceModel.TYPE_VENDOR),
    MOTOROLA_MX134(Family.MOTOROLA, 534, DeviceModel.TYPE_VENDOR),
    MOTOROLA_MX321(Family.MOTOROLA, 571, DeviceModel.TYPE_VENDOR),

    SAMSUNG_MDM4(Family.SAMSUNG_MDM, 640, DeviceModel.TYPE_VENDOR),
    SAMSUNG_MDM401(Family.SAMSUNG_MDM, 641, DeviceModel.TYPE_VENDOR),
    SAMSUNG_MDM5(Family.SAMSUNG_MDM, 650, DeviceModel.TYPE_VENDOR),
    SAMSUNG_MDM55(Family.SAMSUNG_MDM, 655, DeviceModel.TYPE_VENDOR),
    SAMSUNG_MDM57(Family.SAMSUNG_MDM, 657, DeviceModel.TYPE_VENDOR),
    SAMSUNG_KNOX24(Family.SAMSUNG_KNOX, 724, DeviceModel.TYPE_VENDOR),
    SAMSUNG_KNOX30(Family.SAMSUNG_KNOX, 730, DeviceModel.TYPE_VENDOR),
    SAMSUNG_KNOX32(Family.SAMSUNG_KNOX, 732, DeviceModel.TYPE_VENDOR),
    SAMSUNG_KNOX321(Family.SAMSUNG_KNOX, 733, DeviceModel.TYPE_VENDOR),
    SAMSUNG_KNOX33(Family.SAMSUNG_KNOX, 734, DeviceModel.TYPE_VENDOR),
    SAMSUNG_ELM(Family.SAMSUNG_ELM, 790, DeviceModel.TYPE_VENDOR),

    SONY_MDM2(Family.SONY, 802, DeviceModel.TYPE_VENDOR),
    SONY_MDM3(Family.SONY, 803, DeviceModel.TYPE_VENDOR),
    SONY_MDM4(Family.SONY, 804, DeviceModel.TYPE_VENDOR),
    SONY_MDM7(Family.SONY, 807, DeviceModel.TYPE_VENDOR),
    SONY_MDM71(Family.SONY, 871, DeviceModel.TYPE_VENDOR),
    SONY_MDM8(Family.SONY, 880, DeviceModel.TYPE_VENDOR),

    ZEBRA_EMDK(Family.ZEBRA, 901, DeviceModel.TYPE_VENDOR),
    ZEBRA_MX321(Family.ZEBRA, 932, DeviceModel.TYPE_VENDOR),

    ENTERPRISE_40(Family.ENTERPRISE, 1040, DeviceModel.TYPE_PLUGIN),
    ENTERPRISE_41(Family.ENTERPRISE, 1041, DeviceModel.TYPE_PLUGIN),
    SOTI_MDM10(Family.PLUGIN, 1110, DeviceModel.TYPE_PLUGIN),
    SOTI_MDM118(Family.PLUGIN, 1118, DeviceModel.TYPE_PLUGIN),

    SOTI_ANDROID_PLUS_MDM_16(Family.PLUS, 1216, DeviceModel.TYPE_PLATFORM),
    SOTI_ANDROID_PLUS_MDM_17(Family.PLUS, 1217, DeviceModel.TYPE_PLATFORM),
    SOTI_ANDROID_PLUS_MDM_110(Family.PLUS, 1220, DeviceModel.TYPE_PLATFORM),
    SOTI_ANDROID_PLUS_MDM_111(Family.PLUS, 1221, DeviceModel.TYPE_PLATFORM),
    SOTI_ANDROID_PLUS_MDM_112(Family.PLUS, 1222, DeviceModel.TYPE_PLATFORM),
    SOTI_ANDROID_PLUS_MDM_113(Family.PLUS, 1223, DeviceModel.TYPE_PLATFORM),
    SOTI_ANDROID_PLUS_MDM_115(Family.PLUS, 1225, DeviceModel.TYPE_PLATFORM),
    SOTI_ANDROID_PLUS_MDM_116(Family.PLUS, 1226, DeviceModel.TYPE_PLATFORM),
    MSI_PLUS(Family.MSI_PLUS, 1300, DeviceModel.TYPE_PLATFORM),
    ZEBRA_PLUS(Family.ZEBRA_PLUS, 1400, DeviceModel.TYPE_PLATFORM);

    private static final int TYPE_AFW = 1;
    private static final int TYPE_VENDOR = 2;
    private static final int TYPE_PLUGIN = 3;
    private static final int TYPE_PLATFORM = 4;

    private enum Family {
        NONE, INCOMPATIBLE, AFW_MANAGED_DEVICE, AFW_MANAGED_PROFILE, AFW_COPE_MANAGED_DEVICE,
        AFW_COPE_MANAGED_PROFILE, AFW_ORGANIZATION_OWNED_MANAGED_PROFILE, AMAZON, KYOCERA, LG, MOTOROLA,
        SAMSUNG_MDM, SAMSUNG_KNOX, SAMSUNG_ELM, SONY, ZEBRA, ENTERPRISE, PLUGIN, PLUS, MSI_PLUS, ZEBRA_PLUS
    }

    private final Family family;
    private final int mdmId;
    private final int mdmType;

    DeviceModel(final Family family, final int mdmId, final int mdmType) {
        this.family = family;
        this.mdmId = mdmId;
        this.mdmType = mdmType;
    }

    public int getMdmId() {
        return mdmId;
    }

    public int getMdmType() {
        return mdmType;
    }

    public boolean isAfw() {
        return mdmType == TYPE_AFW;
    }

    /**
     * This model and the older models of its family. Empty for NONE and INCOMPATIBLE.
     */
    public Set<DeviceModel> listSupportedMdms() {
        if (family == Family.NONE || family == Family.INCOMPATIBLE) {
            return Collections.unmodifiableSet(EnumSet.noneOf(DeviceModel.class));
        }
        final EnumSet<DeviceModel> supported = EnumSet.noneOf(DeviceModel.class);
        for (final DeviceModel model : values()) {
            if (model.family == family && model.mdmId <= mdmId) {
                supported.add(model);
            }
        }
        return Collections.unmodifiableSet(supported);
    }
}
