package net.quaritor.mobicontrol.ui.appcatalog;

import net.quaritor.mobicontrol.core.R;

/**
 * App catalog section of the new main screen on Amazon devices: the market tab is the Amazon
 * Appstore.
 */
public class AmazonAppCatalogHostFragment extends AppCatalogHostFragment {
    @Override
    protected String getPlayTitle(final int numApps) {
        return getResources().getString(R.string.AmazonAppstore) + " (" + numApps + ")";
    }
}
