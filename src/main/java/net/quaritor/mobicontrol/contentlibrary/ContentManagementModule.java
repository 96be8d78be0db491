/*
 * Guice module that binds the content library's manager, download manager, storage and wipe
 * listener as singletons, then binds the URI generator provider. The provider binding sits in a
 * separate overridable hook so that version-specific subclasses can swap only that binding.
 */
package net.quaritor.mobicontrol.contentlibrary;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.core.UriContentGeneratorProvider;
import net.quaritor.mobicontrol.core.UriGeneratorProvider;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.ui.contentmanagement.ContentLibraryWipeListener;

/**
 * Default <code>Content Management</code> module; enabled.
 */
@ModuleFlags(enabled = true)
@ModuleName(value = "content-management")
public class ContentManagementModule extends AbstractModule {
    @Override
    protected void configure() {
        // With singleton scope, every injection point in one injector shares a single instance.
        bind(ContentManager.class).in(Singleton.class);
        bind(ContentDownloadManager.class).in(Singleton.class);
        bind(ContentStorage.class).in(Singleton.class);
        bind(ContentLibraryWipeListener.class).in(Singleton.class);
        bindUriGeneratorProvider();
    }

    /**
     * Called last from configure(). An override must replace this binding rather than call super,
     * because binding UriGeneratorProvider twice makes Guice reject the injector.
     */
    protected void bindUriGeneratorProvider() {
        bind(UriGeneratorProvider.class).to(UriContentGeneratorProvider.class);
    }
}
