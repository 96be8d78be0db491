package net.quaritor.mobicontrol.ui.appcatalog;

import net.quaritor.mobicontrol.core.R;

/**
 * App catalog of Amazon devices: the market tab is the Amazon Appstore.
 */
public class AmazonOldAppCatalogFragment extends OldAppCatalogFragment {
    @Override
    protected String getPlayTitle(final int numApps) {
        return getResources().getString(R.string.AmazonAppstore) + " (" + numApps + ")";
    }
}
