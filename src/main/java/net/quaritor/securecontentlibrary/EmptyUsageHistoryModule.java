/*
 * Guice module registered under the usage-history name. It binds UsageHistoryCursorProvider to
 * EmptyUsageHistoryCursorProvider as a singleton, so an injected usage-history provider answers
 * every well-formed query with null.
 */
package net.quaritor.securecontentlibrary;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(patch = 20)
@ModuleName(value = "usage-history")
public class EmptyUsageHistoryModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(UsageHistoryCursorProvider.class).to(EmptyUsageHistoryCursorProvider.class).in(Singleton.class);
    }
}
