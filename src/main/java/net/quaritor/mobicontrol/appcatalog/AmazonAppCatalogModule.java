/*
 * Binds the app catalog fragment provider to its Amazon implementation when configure runs. The
 * module's component annotation lists Vendor.AMAZON as its requirement, and the module is named
 * app-catalog.
 */
package net.quaritor.mobicontrol.appcatalog;

import net.quaritor.mobicontrol.mdm.Vendor;
import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ComponentSpecAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.ui.appcatalog.AmazonAppCatalogFragmentProvider;
import net.quaritor.mobicontrol.ui.appcatalog.AppCatalogFragmentProvider;

@ComponentSpecAnnotation(requirements = Vendor.AMAZON)
@ModuleName("app-catalog")
public class AmazonAppCatalogModule extends BinderHolderModule {
    @Override
    protected void configure() {
        bind(AppCatalogFragmentProvider.class).to(AmazonAppCatalogFragmentProvider.class);
    }
}
