package net.quaritor.mobicontrol.ui.appcatalog;

import net.quaritor.mobicontrol.ui.menu.FragmentProvider;

/**
 * Makes the app catalog section of the main screen; each device kind binds its own.
 */
public interface AppCatalogFragmentProvider extends FragmentProvider {
}
