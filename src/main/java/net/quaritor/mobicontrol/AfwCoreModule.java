/*
 * Guice module for the afw-core component, which its annotations tie to the AFW managed-device
 * feature, the Google vendor and minor version 26. It extends BaseAfwModule by overriding its
 * configure hooks so that each AFW service type resolves to a certified, managed-device
 * implementation. Every binding ends in singleton scope, so all injection points of a type share
 * one instance.
 */
package net.quaritor.mobicontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.afw.certified.AccountHandlerSelector;
import net.quaritor.mobicontrol.afw.certified.AccountStrategy;
import net.quaritor.mobicontrol.afw.certified.CopeEnterpriseAccountResetter;
import net.quaritor.mobicontrol.afw.certified.EnterpriseAccountResetter;
import net.quaritor.mobicontrol.afw.certified.ManagedDeviceHandler;
import net.quaritor.mobicontrol.afw.certified.ProfileAgentAccountHandler;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;

@ComponentModulesAnnotation(features = DeviceModel.AFW_MANAGED_DEVICE)
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName("afw-core")
public class AfwCoreModule extends BaseAfwModule {

    @Override
    protected void configure() {
        // Keeps the base module's bindings and then adds the inflate_comp script command, the
        // profile agent account handler and the managed-device provisioner as singletons.
        super.configure();
        // Adds an entry keyed by the name "inflate_comp" to the script command map binder that the
        // base module supplies.
        getScriptCommandBinder().addBinding("inflate_comp").to(net.quaritor.mobicontrol.afw.InflateCompCommand.class).in(Singleton.class);
        // Untargetted binding: the handler class is its own implementation, scoped as a singleton.
        bind(ProfileAgentAccountHandler.class).in(Singleton.class);
        bind(net.quaritor.mobicontrol.afw.AfwProvisioner.class).to(net.quaritor.mobicontrol.afw.certified.ManagedDeviceProvisioner.class).in(Singleton.class);
    }

    @Override
    void configureEnterpriseAccountResetter() {
        // The link from the interface has no scope of its own. The scope sits on the concrete
        // class in the next line, so injecting either EnterpriseAccountResetter or
        // CopeEnterpriseAccountResetter yields the same instance.
        bind(EnterpriseAccountResetter.class).to(CopeEnterpriseAccountResetter.class);
        bind(CopeEnterpriseAccountResetter.class).in(Singleton.class);
    }

    @Override
    void configureAccountStrategy() {
        // Same pattern as the resetter: the interface and the selector the resetter uses resolve
        // to a single instance.
        bind(AccountStrategy.class).to(AccountHandlerSelector.class);
        bind(AccountHandlerSelector.class).in(Singleton.class);
    }

    @Override
    protected void configureManagedDeviceHandler() {
        // The base hook is overridden so the handler resolves to the AFW managed-device
        // implementation.
        bind(ManagedDeviceHandler.class).to(net.quaritor.mobicontrol.afw.certified.AfwManagedDeviceHandler.class).in(Singleton.class);
    }

    @Override
    protected void configureComponentManager() {
        // The component manager resolves to the certified implementation, shared as one instance.
        bind(net.quaritor.mobicontrol.afw.AfwComponentManager.class).to(net.quaritor.mobicontrol.afw.certified.CertifiedAfwComponentManager.class).in(Singleton.class);
    }

    @Override
    protected void configureCertifiedProcessor() {
        // Untargetted singleton binding, so the processor class is built by the injector on first
        // use.
        bind(net.quaritor.mobicontrol.afw.certified.AfwCertifiedProcessor.class).in(Singleton.class);
    }
}
