package net.quaritor.mobicontrol;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.core.AndroidCoreModule;
import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.mdm.RcConfiguration;
import net.quaritor.mobicontrol.modules.AlertItemBinderHook;
import net.quaritor.mobicontrol.modules.BindingHook;
import net.quaritor.mobicontrol.modules.InjectorProvider;
import net.quaritor.mobicontrol.modules.KioskPendingActionBindings;
import net.quaritor.mobicontrol.modules.ModuleRegistry2;
import net.quaritor.mobicontrol.permission.PermissionChecker;
import net.quaritor.mobicontrol.remotecontrol.Android40InputModule;
import net.quaritor.mobicontrol.remotecontrol.Android50InputModule;
import net.quaritor.mobicontrol.remotecontrol.Android80InputModule;
import net.quaritor.mobicontrol.remotecontrol.EnterpriseApplicationInfoModule;
import net.quaritor.mobicontrol.remotecontrol.MediaProjectionModule;
import net.quaritor.mobicontrol.remotecontrol.OreoRemoteControlModule;
import net.quaritor.mobicontrol.remotecontrol.RemoteControlApiSelector;
import net.quaritor.mobicontrol.remotecontrol.RemoteControlMatchers;
import net.quaritor.mobicontrol.remotecontrol.RemoteControlModule;
import net.quaritor.mobicontrol.remotecontrol.ServerVersionPrefs;
import net.quaritor.mobicontrol.storage.StorageFactory;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

/**
 * Builds the agent's injector once the user has unlocked the device: the modules of
 * {@link ModuleRegistryFactory#createRegistryForAgent(ToggleRouter)} chosen for the device, plus the
 * Android core bindings, which no registry lists.
 */
public class AgentInjectorProvider extends InjectorProvider {

    public AgentInjectorProvider(final Application application, final Provider<Logger2> loggerProvider,
                                 final ToggleRouter toggleRouter) {
        super(application, new ServerVersionPrefs(application), new StorageFactory(application), loggerProvider,
                toggleRouter, name -> application.getAssets().open(name), new PermissionChecker(application));
    }

    @Override
    protected ModuleRegistry2 createModulesRegistry() {
        return ModuleRegistryFactory.createRegistryForAgent(toggleRouter);
    }

    @Override
    protected List<Module> createManagementModules(final ApiConfiguration apiConfiguration) {
        final List<Module> modules = new ArrayList<>(super.createManagementModules(apiConfiguration));
        modules.add(new AndroidCoreModule(context, new Handler(Looper.getMainLooper())));
        return modules;
    }

    @Override
    protected List<BindingHook> createModuleVisitors() {
        final List<BindingHook> hooks = new ArrayList<>();
        hooks.add(new KioskPendingActionBindings());
        hooks.add(new AlertItemBinderHook());
        return hooks;
    }

    /**
     * The remote-control input module of the rc variant, first match first: Samsung (Knox injection),
     * RC+ / virtual display by platform (input manager from Jelly Bean, window manager before), the media-projection
     * remote view where the platform's screen capture applies; every other combination gets no input module, only
     * the platform's application information.
     */
    @Override
    protected RemoteControlApiSelector createRcModuleFactory() {
        return new RemoteControlApiSelector()
                .register(RemoteControlMatchers.samsungRcV1OreoMatcher(), new OreoRemoteControlModule())
                .register(RemoteControlMatchers.samsungRcV1Matcher(), new RemoteControlModule())
                .register(RemoteControlMatchers.rcPlusOreoMatcher(), new Android80InputModule())
                .register(RemoteControlMatchers.rcPlusJellyBeanMatcher(), new Android50InputModule())
                .register(RemoteControlMatchers.rcPlusMatcher(), new Android40InputModule())
                .register(RemoteControlMatchers.api21Matcher(), new MediaProjectionModule())
                .register(RemoteControlMatchers.alwaysMatch(), new EnterpriseApplicationInfoModule());
    }

    @Override
    protected Module enforceRcModule(final RcConfiguration rcConfiguration, final ApiConfiguration apiConfiguration) {
        return createRcModuleFactory().selectApi(rcConfiguration.getRcApi(), apiConfiguration);
    }
}
