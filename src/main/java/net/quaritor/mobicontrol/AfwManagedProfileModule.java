/*
 * Guice bindings for the AFW managed profile feature, layered on AfwManagedProfileBaseModule.
 * configure keeps the base bindings, binds ProvisioningStarter, and then calls two protected
 * hooks. The hooks choose the AfwProvisioner implementation and the admin receiver binding.
 * AfwOrganizationOwnedManagedProfileModule overrides both hooks and reuses this configure
 * unchanged.
 */
package net.quaritor.mobicontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.afw.AfwProvisioner;
import net.quaritor.mobicontrol.afw.certified.ProvisioningCompleteHandler;
import net.quaritor.mobicontrol.afw.certified.ProvisioningStarter;
import net.quaritor.mobicontrol.afw.certified.ProvisioningStarterImpl;
import net.quaritor.mobicontrol.afw.certified.WorkProfileProvisioner;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * <p>AFW Guice module.</p>
 */
@ComponentModulesAnnotation(features = { DeviceModel.AFW_MANAGED_PROFILE})
@ComponentVersionAnnotation(minor = 21)
@ComponentSpecAnnotation(requirements = { Vendor.GOOGLE })
@ModuleName(value = "afw-core")
public class AfwManagedProfileModule extends AfwManagedProfileBaseModule {
    @Override
    protected void configure() {
        super.configure();

        bind(ProvisioningStarter.class).to(ProvisioningStarterImpl.class).in(Singleton.class);

        // Runs after super.configure(), so a subclass's override of these hooks decides the final
        // provisioner and receiver bindings.
        bindAfwDeviceAdmin();
        bindAfwAdminReceiver();
    }

    protected void bindAfwDeviceAdmin() {
        // Default provisioner for a plain managed profile is WorkProfileProvisioner, one instance
        // per injector.
        bind(AfwProvisioner.class).to(WorkProfileProvisioner.class).in(Singleton.class);
    }


    protected void bindAfwAdminReceiver() {
        // Default receiver binding; the organization-owned variant binds a different class
        // instead.
        bind(ProvisioningCompleteHandler.class).in(Singleton.class);
    }

}
