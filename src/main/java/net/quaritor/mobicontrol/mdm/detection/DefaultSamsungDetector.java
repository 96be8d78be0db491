package net.quaritor.mobicontrol.mdm.detection;

import android.content.Context;
import android.os.Build;

import java.util.EnumSet;
import java.util.Set;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.metadata.ApplicationMetaDataReader;
import net.quaritor.mobicontrol.strings.StringKey;

/**
 * On Samsung devices: Knox and its licence manager (ELM) when its API is present, the legacy MDM when its
 * SDK is present.
 */
public class DefaultSamsungDetector implements SamsungDetector {

    private final SamsungMdmApiCheck apiCheck;
    private final SamsungMdmSdkCheck sdkCheck;
    private final ApplicationMetaDataReader applicationMetaDataReader;

    public DefaultSamsungDetector(final Context context, final SamsungMdmApiCheck apiCheck,
                                  final SamsungMdmSdkCheck sdkCheck,
                                  final ApplicationMetaDataReader applicationMetaDataReader) {
        this.apiCheck = apiCheck;
        this.sdkCheck = sdkCheck;
        this.applicationMetaDataReader = applicationMetaDataReader;
    }

    @Override
    public Set<DeviceModel> detectMdm(final boolean providerSystemSigned) {
        final Set<DeviceModel> models = EnumSet.noneOf(DeviceModel.class);
        if (apiCheck.isAvailable()) {
            models.add(DeviceModel.SAMSUNG_KNOX33);
            models.add(DeviceModel.SAMSUNG_ELM);
        }
        if (sdkCheck.isAvailable()) {
            models.add(DeviceModel.SAMSUNG_MDM57);
        }
        return models;
    }

    @Override
    public Set<DeviceModel> supportedMdms(final boolean providerSystemSigned) {
        final Set<DeviceModel> models = EnumSet.noneOf(DeviceModel.class);
        for (final DeviceModel model : detectMdm(providerSystemSigned)) {
            models.addAll(model.listSupportedMdms());
        }
        return models;
    }

    @Override
    public StringKey getVendorInfo() {
        return null;
    }

    @Override
    public Vendor getBrand() {
        return Vendor.SAMSUNG;
    }

    @Override
    public boolean isCompatible(final boolean providerSystemSigned) {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public boolean isSystemSigned(final boolean providerSystemSigned) {
        return providerSystemSigned;
    }

    @Override
    public Set<DeviceModel> allSupportedMdms(final boolean providerSystemSigned) {
        return supportedMdms(providerSystemSigned);
    }
}
