/*
 * Configures the package-installer module. Its annotations tie it to
 * DeviceModel.AFW_COPE_MANAGED_PROFILE and Vendor.GOOGLE with component minor version 29, and
 * configureBindings adds one binding.
 */
package net.quaritor.mobicontrol.packager;

import net.quaritor.mobicontrol.mdm.DeviceModel;
import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.ComponentModulesAnnotation;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ComponentModulesAnnotation(features = DeviceModel.AFW_COPE_MANAGED_PROFILE)
@ComponentVersionAnnotation(
        minor = 29
)
@ComponentSpecAnnotation(requirements = Vendor.GOOGLE)
@ModuleName(value = "package-installer")
public class PackageInstallerModule extends BasePackageInstallerModule {
    @Override
    protected void configureBindings() {
        // Injection points asking for PackageProcessor with the ProfileProcessor qualifier receive
        // CopeProfilePackageProcessor.
        bind(PackageProcessor.class)
                .annotatedWith(ProfileProcessor.class)
                .to(CopeProfilePackageProcessor.class);
    }
}
