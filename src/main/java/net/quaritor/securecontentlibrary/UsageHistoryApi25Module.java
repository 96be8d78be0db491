/*
 * Guice module registered under the usage-history name that binds UsageHistoryCursorProvider to
 * AppShortcutUsageHelper as a singleton. It shares that ModuleName with three other modules in
 * this package and differs from them in its version annotation and its bound class.
 */
package net.quaritor.securecontentlibrary;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 25, patch = 27)
@ModuleName(value = "usage-history")
public class UsageHistoryApi25Module extends AbstractModule {

    @Override
    protected void configure() {
        bind(UsageHistoryCursorProvider.class).to(AppShortcutUsageHelper.class).in(Singleton.class);
    }
}
