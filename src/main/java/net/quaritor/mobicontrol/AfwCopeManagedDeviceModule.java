/*
 * Guice bindings for the COPE managed device feature, layered on AfwCopeDeviceBaseModule.
 * configure keeps every base binding and then adds one script command and one account handler. The
 * other methods override the base module's bind hooks so that each hook binds a COPE-specific
 * class to a shared interface: account resetting, account strategy, provisioning start, AFW
 * provisioning and restrictions. Each binding is singleton-scoped, so the injector holds one
 * instance of each.
 */
package net.quaritor.mobicontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.afw.InflateCompCommand;
import net.quaritor.mobicontrol.afw.AfwProvisioner;
import net.quaritor.mobicontrol.afw.certified.AccountStrategy;
import net.quaritor.mobicontrol.afw.certified.CopeAccountStrategy;
import net.quaritor.mobicontrol.afw.certified.CopeAfwProvisioner;
import net.quaritor.mobicontrol.afw.certified.CopeEnterpriseAccountResetter;
import net.quaritor.mobicontrol.afw.certified.CopeProvisioningStarter;
import net.quaritor.mobicontrol.afw.certified.CopeRestrictionsReceiver;
import net.quaritor.mobicontrol.afw.certified.EnterpriseAccountResetter;
import net.quaritor.mobicontrol.afw.certified.ProfileAgentAccountHandler;
import net.quaritor.mobicontrol.afw.certified.ProvisioningStarter;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * <p>AFW Guice module for COPE Managed Device.</p>
 */
@ComponentModulesAnnotation(features = { DeviceModel.AFW_COPE_MANAGED_DEVICE})
@ComponentVersionAnnotation(minor = 26)
@ComponentSpecAnnotation(requirements = { Vendor.GOOGLE })
@ModuleName(value = "afw-core")
public class AfwCopeManagedDeviceModule extends AfwCopeDeviceBaseModule {
    @Override
    protected void configure() {
        // Registers the base module's bindings in this same binder before the additions below.
        super.configure();

        // Adds an entry under the key "inflate_comp" to the script command map binder. The
        // Singleton scope means every lookup of that key returns one shared InflateCompCommand.
        this.getScriptCommandBinder().addBinding("inflate_comp").to(InflateCompCommand.class).in(Singleton.class);
        bind(ProfileAgentAccountHandler.class).in(Singleton.class);
    }

    @Override
    void bindCopeAccountWorkers() {
        // The interface is linked to the concrete class here, and the class itself is scoped on
        // the next line. Guice then gives injections of either EnterpriseAccountResetter or
        // CopeEnterpriseAccountResetter the same single instance.
        bind(EnterpriseAccountResetter.class).to(CopeEnterpriseAccountResetter.class);
        bind(CopeEnterpriseAccountResetter.class).in(Singleton.class);
    }

    @Override
    void bindCopeCertifiedServices() {
        // Same two-step pattern as the account resetter: AccountStrategy and CopeAccountStrategy
        // injections share one CopeAccountStrategy.
        bind(AccountStrategy.class).to(CopeAccountStrategy.class);
        bind(CopeAccountStrategy.class).in(Singleton.class);
    }

    @Override
    protected void bindCopeCertifiedExtras() {
        // The scope is on the ProvisioningStarter key only. A direct injection of
        // CopeProvisioningStarter does not fall under this binding's scope.
        bind(ProvisioningStarter.class).to(CopeProvisioningStarter.class).in(Singleton.class);
    }

    @Override
    protected void bindCopeAfwServices() {
        // As with ProvisioningStarter, the singleton covers the AfwProvisioner key, not direct
        // injections of CopeAfwProvisioner.
        bind(AfwProvisioner.class).to(CopeAfwProvisioner.class).in(Singleton.class);
    }

    @Override
    protected void bindCopeRestrictions() {
        // Bound as a concrete class with no interface, so only injections that ask for
        // CopeRestrictionsReceiver itself get it.
        bind(CopeRestrictionsReceiver.class).in(Singleton.class);
    }
}
