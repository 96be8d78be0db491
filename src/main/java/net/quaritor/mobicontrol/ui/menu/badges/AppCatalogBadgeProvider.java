package net.quaritor.mobicontrol.ui.menu.badges;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcatalog.AppCatalog;

/**
 * Badge of the app catalog: its count of new entries.
 */
public class AppCatalogBadgeProvider implements BadgeProvider {
    private final AppCatalog appCatalog;

    @Inject
    public AppCatalogBadgeProvider(final AppCatalog appCatalog) {
        this.appCatalog = appCatalog;
    }

    @Override
    public int getBadgeValue() {
        return appCatalog.getNewItemCount();
    }
}
