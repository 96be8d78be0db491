/*
 * Builds the agent configuration manager for a context-based module by wiring MDM detectors, a
 * package signature scan and remote-control strategies together. The constructor keeps the shared
 * stores and creates one DefaultRcStrategy. That same instance is both the last entry of
 * getRcDetectors and the separate fallback argument. createAgentConfigurationManager gathers
 * detectors from getMdmDetectors and scans signatures. It then builds an AgentConfigurator from
 * these plus the SDK level and screen size, and passes it with the strategies to
 * AgentConfigurationManager2. Subclasses can override getMdmDetectors or getRcDetectors to change
 * what is detected or tried.
 */
package net.quaritor.mobicontrol.modules;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.mdm.AgentConfigurationManager2;
import net.quaritor.mobicontrol.mdm.AgentConfigurationSource;
import net.quaritor.mobicontrol.mdm.AgentConfigurator;
import net.quaritor.mobicontrol.mdm.StreamConfigurationReader;
import net.quaritor.mobicontrol.mdm.detection.MdmSupportProvider;
import net.quaritor.mobicontrol.rc.strategy.DefaultRcStrategy;
import net.quaritor.mobicontrol.rc.strategy.RcStrategy;
import net.quaritor.mobicontrol.rc.strategy.SignatureConsentRcStrategy;
import net.quaritor.mobicontrol.permission.PermissionChecker;
import net.quaritor.mobicontrol.permission.PermissionsChecker;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionStore;
import net.quaritor.mobicontrol.signature.PackageInfoSource;
import net.quaritor.mobicontrol.signature.SignatureDetector;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.DisplayMetricsHelper;
import net.quaritor.mobicontrol.util.PreferencesFactory;
import net.quaritor.mobicontrol.util.StreamResourceAccessor;

public abstract class AgentConfigurationBase extends ContextModuleBase {
    private final ServerVersionStore serverVersionPreference;
    private final PreferencesFactory deviceStorageProvider;
    private final StreamResourceAccessor streamResourceAccessor;
    private final PermissionsChecker permissionsChecker;
    /**
     * One instance per object, shared by every call to getRcDetectors and
     * createAgentConfigurationManager.
     */
    private final RcStrategy defaultRcDetector;

    protected AgentConfigurationBase(Context context,
                                     ServerVersionStore serverVersionPreference, PreferencesFactory deviceStorageProvider, ToggleRouter toggleRouter,
                                     StreamResourceAccessor streamResourceAccessor, PermissionsChecker permissionsChecker) {
        super(context, toggleRouter);
        this.serverVersionPreference = serverVersionPreference;
        this.deviceStorageProvider = deviceStorageProvider;
        this.streamResourceAccessor = streamResourceAccessor;
        this.permissionsChecker = permissionsChecker;

        // Built from the constructor arguments, so it exists before any subclass method can call
        // getRcDetectors.
        defaultRcDetector = new DefaultRcStrategy(context, serverVersionPreference, permissionsChecker);
    }

    protected AgentConfigurationManager2 createAgentConfigurationManager(AgentConfigurationSource agentConfigurationSource) {
        List<MdmSupportProvider> mdmDetectors = getMdmDetectors();

        PackageInfoSource packageInfoSource = new PackageInfoSource(context.getPackageManager());
        SignatureDetector signatureDetector = new SignatureDetector(context.getPackageName(), packageInfoSource, new PermissionChecker(context));

        // The scan runs before the detector is handed to the AgentConfigurator, so the
        // configurator receives a detector that has already scanned.
        signatureDetector.scan();

        // SDK level and display width and height are read on each call, so every manager built
        // captures the values current at that moment.
        AgentConfigurator agentConfigurator = new AgentConfigurator(context, serverVersionPreference,
                deviceStorageProvider, new StreamConfigurationReader(streamResourceAccessor), mdmDetectors, signatureDetector,
                agentConfigurationSource, applicationMetaDataReader, Build.VERSION.SDK_INT,
                DisplayMetricsHelper.getWidthPixels(), DisplayMetricsHelper.getHeightPixels());

        List<RcStrategy> rcDetectors = getRcDetectors();
        // The default strategy is passed twice: once inside the list and once as the dedicated
        // fallback.
        return new AgentConfigurationManager2(agentConfigurator, rcDetectors, defaultRcDetector, agentConfigurationSource);
    }

    protected List<RcStrategy> getRcDetectors() {
        List<RcStrategy> list = new ArrayList<>();

        // A new list is built on each call, in this order: the signature-consent strategy first,
        // then the shared default strategy.
        list.add(new SignatureConsentRcStrategy(context, serverVersionPreference, permissionsChecker));
        list.add(defaultRcDetector);
        return list;
    }
}
