package net.quaritor.mobicontrol.mdm;

import android.content.Context;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.mdm.detection.MdmSupportProvider;
import net.quaritor.mobicontrol.metadata.ApplicationMetaDataReader;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionStore;
import net.quaritor.mobicontrol.signature.SignatureDetector;
import net.quaritor.mobicontrol.util.PreferencesFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the MDM detectors and the signature check and describes the device as an
 * {@link ApiConfiguration}:
 * <ul>
 * <li>every compatible detector adds the models it detects, with the older models of their families,
 * as active, and all models it supports as present;</li>
 * <li>models stored as excluded stay present but inactive;</li>
 * <li>the vendor is the brand of the first compatible detector that is not the Android Enterprise one
 * (GOOGLE);</li>
 * <li>the agent holds platform permissions when it is platform-signed or a detector reports it as
 * system-signed.</li>
 * </ul>
 */
public class AgentConfigurator {
    private static final Logger LOGGER = LoggerFactory.getLogger(AgentConfigurator.class);
    private static final int LOLLIPOP = 21;
    private static final int Q = 29;

    private final Context context;
    private final List<MdmSupportProvider> mdmSupportProviders;
    private final SignatureDetector signatureDetector;
    private final AgentConfigurationSource configurationSource;
    private final int sdkVersion;

    public AgentConfigurator(final Context context,
                             final ServerVersionStore serverVersionStore,
                             final PreferencesFactory preferencesFactory,
                             final StreamConfigurationReader configurationReader,
                             final List<MdmSupportProvider> mdmSupportProviders,
                             final SignatureDetector signatureDetector,
                             final AgentConfigurationSource configurationSource,
                             final ApplicationMetaDataReader applicationMetaDataReader,
                             final int sdkVersion,
                             final int screenWidth,
                             final int screenHeight) {
        this.context = context;
        this.mdmSupportProviders = mdmSupportProviders;
        this.signatureDetector = signatureDetector;
        this.configurationSource = configurationSource;
        this.sdkVersion = sdkVersion;
    }

    public ApiConfiguration configure() {
        final boolean signed = signatureDetector.isSigned();
        final Set<DeviceModel> active = EnumSet.noneOf(DeviceModel.class);
        final Set<DeviceModel> present = EnumSet.noneOf(DeviceModel.class);
        Vendor vendor = null;
        boolean systemSigned = signed;

        for (final MdmSupportProvider provider : mdmSupportProviders) {
            if (!provider.isCompatible(signed)) {
                continue;
            }
            for (final DeviceModel model : provider.detectMdm(signed)) {
                active.addAll(model.listSupportedMdms());
            }
            present.addAll(provider.allSupportedMdms(signed));
            systemSigned |= provider.isSystemSigned(signed);
            if (vendor == null && provider.getBrand() != Vendor.GOOGLE) {
                vendor = provider.getBrand();
            }
        }

        final Set<DeviceModel> excluded = configurationSource.getExcludedModels();
        active.removeAll(excluded);
        present.addAll(active);

        final ApiConfiguration configuration = new ApiConfiguration.Builder()
                .setVendor(vendor)
                .addMdms(active)
                .addActiveOrDormantMdms(present)
                .setSdkVersion(sdkVersion)
                .setPlatformSigned(systemSigned)
                .setInjectionPermissions(systemSigned)
                .setScreenCapture(systemSigned)
                .setRemoteControlEligible(sdkVersion >= LOLLIPOP)
                .setMediaProjectionSupported(sdkVersion >= LOLLIPOP, sdkVersion >= Q)
                .build();
        LOGGER.info("{}: {}", context.getPackageName(), configuration);
        return configuration;
    }
}
