package net.quaritor.mobicontrol.ui.appcatalog;

import androidx.fragment.app.Fragment;

import net.quaritor.mobicontrol.toggle.ToggleRouter;

/**
 * App catalog of devices without a vendor store: market and enterprise tabs.
 */
public class GenericAppCatalogFragmentProvider implements AppCatalogFragmentProvider {

    @Override
    public Fragment createFragment() {
        return ToggleRouter.isFeatureEnabled("MC-55736") ? new AppCatalogHostFragment() : new OldAppCatalogFragment();
    }
}
