/*
 * Variant of the older catalog fragment that leaves out the enterprise tab.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

public class AfwOldAppCatalogFragment extends OldAppCatalogFragment {

        @Override
        protected boolean shouldAddEnterpriseTab() {
            return false;
        }
}
