/*
 * Guice module that makes the app catalog, the enrollment lifecycle listener and the badge
 * formatter singletons. It also builds a map from badged menu elements to the providers that
 * compute their badges.
 */
package net.quaritor.mobicontrol.ui;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.appcatalog.AppCatalog;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentLifecycleListener;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.ui.menu.badges.AppCatalogBadgeProvider;
import net.quaritor.mobicontrol.ui.menu.badges.BadgeFormatter;
import net.quaritor.mobicontrol.ui.menu.badges.BadgeProvider;
import net.quaritor.mobicontrol.ui.menu.badges.BadgedElement;
import net.quaritor.mobicontrol.ui.menu.badges.ContentLibraryBadgeProvider;

@ModuleFlags(enabled = true)
@ModuleName("ui-java")
public class UiJavaModule extends AbstractModule {
    @Override
    protected void configure() {
        // One instance of each of these three classes is shared by everything the injector
        // creates.
        bind(AppCatalog.class).in(Singleton.class);
        bind(EnrollmentLifecycleListener.class).in(Singleton.class);
        bind(BadgeFormatter.class).in(Singleton.class);

        // MapBinder contributes entries to a Map<BadgedElement, BadgeProvider> that can be
        // injected. Without permitDuplicates, binding the same key twice makes injector creation
        // fail.
        final MapBinder<BadgedElement, BadgeProvider> badgeProvidersBinder =
                MapBinder.newMapBinder(binder(), BadgedElement.class, BadgeProvider.class);

        // Each provider is a singleton, so the map entry and any other injection of the same
        // provider class share one instance.
        badgeProvidersBinder.addBinding(BadgedElement.APP_CATALOG).to(AppCatalogBadgeProvider.class).in(Singleton.class);
        badgeProvidersBinder.addBinding(BadgedElement.CONTENT_LIBRARY).to(ContentLibraryBadgeProvider.class).in(Singleton.class);
    }
}
