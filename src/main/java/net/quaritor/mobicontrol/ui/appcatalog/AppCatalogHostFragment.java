package net.quaritor.mobicontrol.ui.appcatalog;

/**
 * App catalog section of the new main screen. It shows the catalog the same way as the old one:
 * a market tab and, unless a subclass leaves it out, an enterprise tab.
 */
public class AppCatalogHostFragment extends OldAppCatalogFragment {
}
