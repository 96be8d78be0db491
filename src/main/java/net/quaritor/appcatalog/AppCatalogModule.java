/*
 * Registers, under the module name "app-catalog", a binding that serves every request for
 * AppCatalogFragmentProvider with GenericAppCatalogFragmentProvider once the binder module is
 * configured.
 */
package net.quaritor.appcatalog;

import net.quaritor.mobicontrol.modules.BinderHolderModule;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.ui.appcatalog.AppCatalogFragmentProvider;
import net.quaritor.mobicontrol.ui.appcatalog.GenericAppCatalogFragmentProvider;

/**
 * Module responsible for wiring app catalog fragment.
 */
@ModuleName("app-catalog")
public class AppCatalogModule extends BinderHolderModule {

    @Override
    protected void configure() {
        bind(AppCatalogFragmentProvider.class).to(GenericAppCatalogFragmentProvider.class);
    }
}
