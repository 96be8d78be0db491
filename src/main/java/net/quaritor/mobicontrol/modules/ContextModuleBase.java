/*
 * Gives module-building hosts an Android context, a toggle router and an application metadata
 * reader, all fixed at construction. createManagementModules asks the subclass's registry, through
 * createRecipe, for a recipe matching an API configuration. ModuleListBuilder then turns each
 * recipe entry into a Guice module. getMdmDetectors returns a fresh list of sixteen MDM support
 * detectors on each call. The Samsung entry comes from the overridable createSamsungDetector. The
 * metadata reader made here is shared with that Samsung detector and with AgentConfigurator in
 * AgentConfigurationBase.
 */
package net.quaritor.mobicontrol.modules;

import android.content.Context;

import com.google.inject.Module;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.detection.AdminApiMdmDetector;
import net.quaritor.mobicontrol.mdm.detection.DefaultSamsungDetector;
import net.quaritor.mobicontrol.mdm.detection.ExtensionMdmDetector;
import net.quaritor.mobicontrol.mdm.detection.FirmwareMdmDetector;
import net.quaritor.mobicontrol.mdm.detection.LegacyMdmDetector;
import net.quaritor.mobicontrol.mdm.detection.ManufacturerMdmDetector;
import net.quaritor.mobicontrol.mdm.detection.MdmSupportProvider;
import net.quaritor.mobicontrol.mdm.detection.MotorolaEmdkDetector;
import net.quaritor.mobicontrol.mdm.detection.OemPluginMdmDetector;
import net.quaritor.mobicontrol.mdm.detection.OemServiceMdmDetector;
import net.quaritor.mobicontrol.mdm.detection.PanasonicDetector;
import net.quaritor.mobicontrol.mdm.detection.PlatformMdmDetector;
import net.quaritor.mobicontrol.mdm.detection.PluginMdmDetector;
import net.quaritor.mobicontrol.mdm.detection.RuggedDeviceMdmDetector;
import net.quaritor.mobicontrol.mdm.detection.SamsungDetector;
import net.quaritor.mobicontrol.mdm.detection.SamsungMdmApiCheck;
import net.quaritor.mobicontrol.mdm.detection.SamsungMdmSdkCheck;
import net.quaritor.mobicontrol.mdm.detection.ServiceMdmDetector;
import net.quaritor.mobicontrol.mdm.detection.SignedAppMdmDetector;
import net.quaritor.mobicontrol.mdm.detection.SystemAppMdmDetector;
import net.quaritor.mobicontrol.metadata.ApplicationMetaDataReader;
import net.quaritor.mobicontrol.metadata.DefaultApplicationMetaDataReader;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

/**
 * Base component for creating Guice modules so that they can be
 * constructed with Android's context
 */
public abstract class ContextModuleBase extends ModuleRecipeHost {

    protected final Context context;
    protected final ToggleRouter toggleRouter;
    /**
     * Created once in the constructor and reused by every Samsung detector and configurator this
     * object builds.
     */
    protected final ApplicationMetaDataReader applicationMetaDataReader;

    protected ContextModuleBase(Context context, ToggleRouter toggleRouter) {
        this.context = context;
        this.toggleRouter = toggleRouter;
        this.applicationMetaDataReader = new DefaultApplicationMetaDataReader(context);
    }

    protected Context getContext() {
        return context;
    }

    protected List<Module> createManagementModules(ApiConfiguration apiConfiguration) {
        // createRecipe calls the subclass's createModulesRegistry, so the modules produced depend
        // on that registry and on which configurations accept apiConfiguration.
        return new ModuleListBuilder(createRecipe(apiConfiguration)).createModules(context, toggleRouter);
    }

    /**
     * Builds a new list per call in the order written below. Callers may change the returned list
     * without affecting later calls.
     */
    protected List<MdmSupportProvider> getMdmDetectors() {
        List<MdmSupportProvider> list = new ArrayList<>();
        list.add(new PlatformMdmDetector(context));
        list.add(new SystemAppMdmDetector(context));
        list.add(new SignedAppMdmDetector(context));
        list.add(new AdminApiMdmDetector(context));
        list.add(new ManufacturerMdmDetector(context));
        list.add(new PluginMdmDetector(context));
        list.add(new ServiceMdmDetector(context));
        list.add(new MotorolaEmdkDetector(context));
        list.add(new ExtensionMdmDetector(context));
        // Built through a factory method so a subclass can substitute its own SamsungDetector
        // while keeping its place in the list.
        list.add(createSamsungDetector());
        list.add(new FirmwareMdmDetector(context));
        list.add(new OemServiceMdmDetector(context));
        list.add(new OemPluginMdmDetector(context));
        list.add(new RuggedDeviceMdmDetector(context));
        list.add(new LegacyMdmDetector(context));
        list.add(new PanasonicDetector(context));

        return list;
    }


    /**
     * Combines the API check, the SDK check and the shared metadata reader into one detector.
     */
    protected SamsungDetector createSamsungDetector() {
        return new DefaultSamsungDetector(context,
                new SamsungMdmApiCheck(context),
                new SamsungMdmSdkCheck(context),
                applicationMetaDataReader);
    }
}
