/*
 * Organization-owned managed profile variant of AfwManagedProfileModule. It inherits configure and
 * overrides both hooks: AfwProvisioner becomes SetupWizardProvisioner, and
 * ProfileStartupProvisioner is bound instead of ProvisioningCompleteHandler, so this module makes
 * no explicit binding for ProvisioningCompleteHandler.
 */
package net.quaritor.mobicontrol;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.afw.AfwProvisioner;
import net.quaritor.mobicontrol.afw.certified.ProfileStartupProvisioner;
import net.quaritor.mobicontrol.afw.certified.SetupWizardProvisioner;
import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = {DeviceModel.AFW_ORGANIZATION_OWNED_MANAGED_PROFILE})
@ComponentVersionAnnotation(minor = 30)
@ComponentSpecAnnotation(requirements = { Vendor.GOOGLE })
@ModuleName(value = "afw-core")
public class AfwOrganizationOwnedManagedProfileModule extends AfwManagedProfileModule {

    @Override
    protected void bindAfwDeviceAdmin() {
        // Replaces WorkProfileProvisioner with one shared SetupWizardProvisioner.
        bind(AfwProvisioner.class).to(SetupWizardProvisioner.class).in(Singleton.class);
    }

    @Override
    protected void bindAfwAdminReceiver() {
        // Replaces the parent's ProvisioningCompleteHandler binding.
        bind(ProfileStartupProvisioner.class).in(Singleton.class);
    }

}
