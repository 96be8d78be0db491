/*
 * Host fragment variant that leaves out the enterprise tab.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

public class AfwAppCatalogHostFragment extends AppCatalogHostFragment {
    @Override
    protected boolean shouldAddEnterpriseTab() {
        return false;
    }
}
