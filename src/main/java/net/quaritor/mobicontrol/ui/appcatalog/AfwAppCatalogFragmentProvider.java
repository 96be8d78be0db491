/*
 * Chooses which catalog fragment to create, depending on a feature toggle.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import androidx.fragment.app.Fragment;

import net.quaritor.mobicontrol.toggle.ToggleRouter;

public class AfwAppCatalogFragmentProvider implements AppCatalogFragmentProvider {

    @Override
    public Fragment createFragment() {
        // With the toggle on, the host fragment is created; otherwise the older fragment is
        // created. The toggle is checked on each call.
        return ToggleRouter.isFeatureEnabled("MC-55736") ? new AfwAppCatalogHostFragment() : new AfwOldAppCatalogFragment();
    }

}
